/*
 * Tracks per-player combat state on the server: a token bucket that limits small heals, and the
 * last recorded pair of damage-reduction fractions. The healing and damage hooks look up the
 * player's State, top up its tokens from elapsed game time, update it, and then send a
 * MetricsPayload to that client when inventory meters are enabled. A State is created on first
 * use, reset on revival and deleted only by remove, so entries remain in the map until remove is
 * called.
 */
package com.fenvovan.fairfight.server;

import com.mojang.logging.LogUtils;
import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.network.MetricsPayload;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

public final class ServerFairFightState {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keyed by player UUID. computeIfAbsent creates each entry once, even when several hooks reach
     * a new player at the same time.
     */
    private static final ConcurrentHashMap<UUID, State> STATES = new ConcurrentHashMap<>();

    /**
     * Returns the share of a requested heal that may be applied. A heal passes through unchanged
     * if the governor is off, the amount is not positive, the amount is above the threshold, or
     * the player is already at full health.
     */
    public static float limitIncrementalHealing(ServerPlayer player, float requested) {
        if (!CommonConfig.ENABLE_PASSIVE_HEALING_GOVERNOR.get() || requested <= 0.0F) {
            return requested;
        }

        float threshold = CommonConfig.INCREMENTAL_HEAL_THRESHOLD.get().floatValue();
        if (requested > threshold) {
            return requested;
        }

        float missingHealth = Math.max(0.0F, player.getMaxHealth() - player.getHealth());
        if (missingHealth <= 0.0F) {
            return requested;
        }

        State state = state(player);
        refill(player, state);

        // Example: requested 2, missing 1.5, tokens 1 gives desired 1.5 and allowed 1, leaving 0
        // tokens. Only healing that actually lands is charged, so a heal on a nearly full player
        // costs less.
        float desired = Math.min(requested, missingHealth);
        float allowed = Math.min(desired, state.regenTokens);
        state.regenTokens = Math.max(0.0F, state.regenTokens - allowed);

        // The small epsilon stops float rounding from logging a heal that was effectively granted
        // in full.
        if (CommonConfig.ENABLE_DIAGNOSTIC_LOGGING.get() && allowed + 0.0001F < desired) {
            LOGGER.info("FairFight heal player={} requested={} allowed={} remainingBudget={}",
                    player.getGameProfile().name(), requested, allowed, state.regenTokens);
        }
        syncIfMetersEnabled(player, state);
        return allowed;
    }

    public static void recordDamage(ServerPlayer player, float attemptedReduction, float effectiveReduction) {
        State state = state(player);
        // Clamping keeps both meter values between 0 and 1, whatever the damage code passes in.
        state.attemptedReduction = clamp01(attemptedReduction);
        state.effectiveReduction = clamp01(effectiveReduction);
        refill(player, state);
        syncIfMetersEnabled(player, state);
    }

    public static void onRevival(ServerPlayer player) {
        State state = state(player);
        state.attemptedReduction = 0.0F;
        state.effectiveReduction = 0.0F;
        // Revival refills the bucket to capacity and restarts the clock, so time spent before
        // revival adds no tokens.
        state.regenTokens = regenCapacity();
        state.regenLastTick = player.level().getGameTime();
        syncIfMetersEnabled(player, state);
    }

    public static void sync(ServerPlayer player) {
        State state = state(player);
        refill(player, state);
        sync(player, state);
    }

    public static void remove(ServerPlayer player) {
        STATES.remove(player.getUUID());
    }

    private static State state(ServerPlayer player) {
        return STATES.computeIfAbsent(player.getUUID(), id -> {
            State state = new State();
            state.regenTokens = regenCapacity();
            state.regenLastTick = player.level().getGameTime();
            return state;
        });
    }

    /**
     * Refills linearly, reaching full capacity over refillTicks. Example: capacity 10, refillTicks
     * 200 and 40 ticks elapsed gives +2 tokens, capped at 10. Negative elapsed time counts as
     * zero.
     */
    private static void refill(ServerPlayer player, State state) {
        long now = player.level().getGameTime();
        long elapsed = Math.max(0L, now - state.regenLastTick);
        float capacity = regenCapacity();
        int refillTicks = regenRefillTicks();
        if (elapsed > 0L) {
            state.regenTokens = Math.min(capacity, state.regenTokens + elapsed * capacity / refillTicks);
            state.regenLastTick = now;
        } else if (state.regenTokens > capacity) {
            state.regenTokens = capacity;
        }
    }

    private static void syncIfMetersEnabled(ServerPlayer player, State state) {
        if (CommonConfig.ENABLE_INVENTORY_METERS.get()) {
            sync(player, state);
        }
    }

    /**
     * Sends a full snapshot that includes the current config values and game time, not only the
     * fields that changed.
     */
    private static void sync(ServerPlayer player, State state) {
        PacketDistributor.sendToPlayer(player, new MetricsPayload(
                state.attemptedReduction,
                state.effectiveReduction,
                damageCap(),
                state.regenTokens,
                regenCapacity(),
                regenRefillTicks(),
                player.level().getGameTime(),
                CommonConfig.ENABLE_DAMAGE_GOVERNOR.get(),
                CommonConfig.ENABLE_PASSIVE_HEALING_GOVERNOR.get(),
                CommonConfig.ENABLE_INVENTORY_METERS.get()));
    }

    private static float damageCap() {
        return CommonConfig.MAX_DAMAGE_REDUCTION.get().floatValue();
    }

    private static float regenCapacity() {
        return CommonConfig.REGEN_CAPACITY.get().floatValue();
    }

    private static int regenRefillTicks() {
        return CommonConfig.REGEN_REFILL_TICKS.get();
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private ServerFairFightState() {
    }

    /**
     * Mutable per-player record. The reduction fields hold fractions from 0 to 1, and regenTokens
     * lies between 0 and capacity after each refill.
     */
    private static final class State {
        private float attemptedReduction;
        private float effectiveReduction;
        private float regenTokens;
        private long regenLastTick;
    }
}
