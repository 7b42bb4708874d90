/*
 * Keeps damage amounts finite and non-negative while the mod with id quality_equipment is loaded,
 * and limits health that is given back after damage through resistance. Low-priority event
 * handlers and the two setters replace NaN, infinite or negative amounts and mark the damage
 * container whenever damage was lowered or replaced. recordFinalDamageContext stores a per-player
 * snapshot at the Pre stage. setHealthFromDamageResistance or the Post handler reads that snapshot
 * within one tick, scales the restored health against the original damage, and caps it with the
 * configured Damage Governor.
 */
package com.fenvovan.fairfight.compat;

import com.fenvovan.fairfight.config.CommonConfig;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Optional Quality Equipment compatibility.
 *
 * <p>Sanitizes non-finite or negative damage amounts and, when health is restored through damage
 * resistance, applies FairFight's Damage Governor to the restored portion.</p>
 */
@EventBusSubscriber(modid = "fairfight")
public final class QualityEquipmentCompat {
  /**
   * Weak keys let entries vanish once a container is unreachable; clear removes one explicitly.
   */
  private static final Map<DamageContainer, Boolean> ADJUSTED_DAMAGE =
      Collections.synchronizedMap(new WeakHashMap<>());
  /**
   * A snapshot per player, written by recordFinalDamageContext and consumed by
   * setHealthFromDamageResistance or onDamagePostComposeResistance.
   */
  private static final Map<ServerPlayer, DamageCompositionContext> PENDING_DAMAGE =
      Collections.synchronizedMap(new WeakHashMap<>());

  public static void setIncomingDamage(LivingIncomingDamageEvent event, float requestedDamage) {
    float originalDamage = finiteNonNegative(event.getAmount());
    float sanitizedDamage = sanitizeRequestedDamage(requestedDamage, originalDamage);
    // Only a reduction marks the container, so includeOriginalDamageWhenAdjusted can report the
    // original amount later: original 8 with requested 5 is marked, but requested 12 is not.
    if (sanitizedDamage < originalDamage) {
      ADJUSTED_DAMAGE.put(event.getContainer(), Boolean.TRUE);
    }
    event.setAmount(sanitizedDamage);
  }

  public static void setFinalDamage(LivingDamageEvent.Pre event, float requestedDamage) {
    float originalDamage = finiteNonNegative(event.getNewDamage());
    float sanitizedDamage = sanitizeRequestedDamage(requestedDamage, originalDamage);
    if (sanitizedDamage < originalDamage) {
      ADJUSTED_DAMAGE.put(event.getContainer(), Boolean.TRUE);
    }
    event.setNewDamage(sanitizedDamage);
  }

  public static void recordFinalDamageContext(
      ServerPlayer player, LivingDamageEvent.Pre event, float mitigationBaseline) {
    if (!qualityEquipmentLoaded()) {
      return;
    }

    // All three values are clamped here, so a NaN cannot reach the ratio arithmetic later.
    float originalDamage = finiteNonNegative(event.getOriginalDamage());
    float mitigationBaselineValue = finiteNonNegative(mitigationBaseline);
    float finalDamage = finiteNonNegative(event.getNewDamage());
    PENDING_DAMAGE.put(player, new DamageCompositionContext(
        originalDamage,
        mitigationBaselineValue,
        finalDamage,
        player.getHealth(),
        player.tickCount));
  }

  public static void setHealthFromDamageResistance(LivingEntity entity, float newHealth) {
    if (!(entity instanceof ServerPlayer player) || !qualityEquipmentLoaded()) {
      entity.setHealth(newHealth);
      return;
    }

    float currentHealth = player.getHealth();
    float healthDelta = newHealth - currentHealth;
    // A health drop or a non-finite target skips the governor, and a NaN target keeps the current
    // health.
    if (!Float.isFinite(newHealth) || !Float.isFinite(healthDelta) || healthDelta <= 0.0f) {
      player.setHealth(Float.isFinite(newHealth) ? newHealth : currentHealth);
      return;
    }

    DamageCompositionContext context = PENDING_DAMAGE.get(player);
    // The snapshot must come from the same or an adjacent tick and carry positive original damage;
    // otherwise the heal is applied unchanged and the snapshot stays stored.
    if (context == null
        || Math.abs(player.tickCount - context.tick()) > 1
        || context.originalDamage() <= 0.0f) {
      player.setHealth(newHealth);
      return;
    }

    // The restored health becomes a fraction of the pre-mitigation damage, then is applied to the
    // final damage: a delta of 3 against original 10 gives 0.3, so with final 6 the heal is 1.8.
    float ratio = healthDelta / context.originalDamage();
    if (!Float.isFinite(ratio)) {
      ratio = 0.0f;
    }
    ratio = Math.max(0.0f, Math.min(1.0f, ratio));
    float governedDamage = context.finalDamage() * ratio;

    if (CommonConfig.ENABLE_DAMAGE_GOVERNOR.get() && context.mitigationBaseline() > 0.0f) {
      float maxReduction = CommonConfig.MAX_DAMAGE_REDUCTION.get().floatValue();
      // The floor is final minus the part of the baseline that maxReduction may not remove: final
      // 6, baseline 5 and maxReduction 0.8 give 6 - 1 = 5.
      float preferredDamage = Math.max(0.0f, context.finalDamage() - context.mitigationBaseline() * (1.0f - maxReduction));
      governedDamage = Math.min(governedDamage, preferredDamage);
    }

    player.setHealth(Math.min(player.getMaxHealth(), currentHealth + Math.max(0.0f, governedDamage)));
    // Removing the snapshot means a second call in the same tick finds none and heals unscaled.
    PENDING_DAMAGE.remove(player);
  }

  public static float includeOriginalDamageWhenAdjusted(DamageContainer container, float damage) {
    if (!ADJUSTED_DAMAGE.containsKey(container)) {
      return damage;
    }
    // A marked container reports the larger of the given damage and its clamped original damage.
    return Math.max(damage, finiteNonNegative(container.getOriginalDamage()));
  }

  public static void clear(DamageContainer container) {
    ADJUSTED_DAMAGE.remove(container);
  }

  @SubscribeEvent(priority = EventPriority.LOW)
  public static void onIncomingDamageSafety(LivingIncomingDamageEvent event) {
    if (!qualityEquipmentLoaded()) {
      return;
    }
    float amount = event.getAmount();
    if (!Float.isFinite(amount) || amount < 0.0f) {
      ADJUSTED_DAMAGE.put(event.getContainer(), Boolean.TRUE);
      // A finite negative amount becomes 0, while NaN or infinity falls back to the clamped
      // original amount.
      event.setAmount(Float.isFinite(amount) ? 0.0f : finiteNonNegative(event.getOriginalAmount()));
    }
  }

  @SubscribeEvent(priority = EventPriority.LOW)
  public static void onFinalDamageSafety(LivingDamageEvent.Pre event) {
    if (!qualityEquipmentLoaded()) {
      return;
    }
    float newDamage = event.getNewDamage();
    if (!Float.isFinite(newDamage) || newDamage < 0.0f) {
      ADJUSTED_DAMAGE.put(event.getContainer(), Boolean.TRUE);
      // Same rule as the incoming handler, applied to the final damage.
      event.setNewDamage(Float.isFinite(newDamage) ? 0.0f : finiteNonNegative(event.getOriginalDamage()));
    }
  }

  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onDamagePostComposeResistance(LivingDamageEvent.Post event) {
    if (!(event.getEntity() instanceof ServerPlayer player) || !qualityEquipmentLoaded()) {
      return;
    }

    // The snapshot is removed before the checks, so it is used at most once even when the method
    // returns early.
    DamageCompositionContext context = PENDING_DAMAGE.remove(player);
    if (context == null
        || Math.abs(player.tickCount - context.tick()) > 1
        || context.originalDamage() <= 0.0f
        || player.isDeadOrDying()
        || player.getHealth() <= 0.0f) {
      return;
    }

    // This is the health the player would have if only the final damage had landed; anything above
    // it counts as restored.
    float expectedHealthAfterFinal = Math.max(0.0f, context.healthBeforeDamage() - context.finalDamage());
    // With health 20 before, final 6 and actual health 16, the expected value is 14 and the
    // composed amount is 2.
    float composedDamage = player.getHealth() - expectedHealthAfterFinal;
    if (!Float.isFinite(composedDamage) || composedDamage <= 0.0001f) {
      return;
    }

    float ratio = composedDamage / context.originalDamage();
    // A ratio outside (0, 1] leaves health untouched rather than clamping it.
    if (!Float.isFinite(ratio) || ratio <= 0.0f || ratio > 1.0f) {
      return;
    }

    float governedDamage = context.finalDamage() * ratio;
    if (CommonConfig.ENABLE_DAMAGE_GOVERNOR.get() && context.mitigationBaseline() > 0.0f) {
      float maxReduction = CommonConfig.MAX_DAMAGE_REDUCTION.get().floatValue();
      float preferredDamage = Math.max(0.0f, context.finalDamage() - context.mitigationBaseline() * (1.0f - maxReduction));
      governedDamage = Math.min(governedDamage, preferredDamage);
    }

    // Health is rebuilt from the expected value, so the governed amount replaces the restored
    // amount instead of adding to it.
    player.setHealth(Math.min(player.getMaxHealth(), expectedHealthAfterFinal + Math.max(0.0f, governedDamage)));
  }

  /**
   * A non-finite request takes the fallback, and a negative one becomes zero.
   */
  private static float sanitizeRequestedDamage(float requestedDamage, float fallbackDamage) {
    if (!Float.isFinite(requestedDamage)) {
      return fallbackDamage;
    }
    return Math.max(0.0f, requestedDamage);
  }

  private static float finiteNonNegative(float value) {
    return Float.isFinite(value) ? Math.max(0.0f, value) : 0.0f;
  }

  private static boolean qualityEquipmentLoaded() {
    return ModList.get().isLoaded("quality_equipment");
  }

  /**
   * The tick field holds player.tickCount at recording time, and it is compared within one tick
   * when the snapshot is read.
   */
  private record DamageCompositionContext(
      float originalDamage,
      float mitigationBaseline,
      float finalDamage,
      float healthBeforeDamage,
      int tick) {}

  private QualityEquipmentCompat() {
  }
}
