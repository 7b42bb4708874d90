/*
 * Adjusts damage to server-side entities in three passes over each NeoForge DamageContainer. The
 * incoming-damage handler decides whether an armor-bypass roll or a compat baseline applies. The
 * HIGHEST-priority LivingDamageEvent.Pre handler captures a pre-mitigation baseline, and the
 * LOWEST-priority Pre handler consumes it and raises damage toward that baseline. The passes share
 * DAMAGE_CONTEXTS, keyed by container, so capture must run before the final handler, which removes
 * the entry. The heal, totem, death, login and logout handlers pass players to
 * ServerFairFightState to limit healing, reset limiters, sync, or discard per-player state.
 */
package com.fenvovan.fairfight.server;

import com.mojang.logging.LogUtils;
import com.fenvovan.fairfight.compat.CompatCircuitBreaker;
import com.fenvovan.fairfight.compat.CreateCyberneticsCompat;
import com.fenvovan.fairfight.compat.QualityEquipmentCompat;
import com.fenvovan.fairfight.compat.TechRebornCompat;
import com.fenvovan.fairfight.compat.UniqueTiersCompat;
import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.enchantment.FairFightEnchantments;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingUseTotemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "fairfight")
public final class CommonEvents {
   private static final Logger LOGGER = LogUtils.getLogger();
   /**
    * Weak keys let an entry disappear once its container is no longer referenced, which covers
    * hits where onDamagePre never runs. Otherwise entries are removed in onDamagePre, or in the
    * capture handler when damage turns non-finite.
    */
   private static final Map<DamageContainer, DamageContext> DAMAGE_CONTEXTS = Collections.synchronizedMap(new WeakHashMap<>());
   /**
    * Tripped by any LinkageError or RuntimeException from TechRebornCompat. Once it reports
    * disabled, the compat call is skipped.
    */
   private static final CompatCircuitBreaker TECH_REBORN_COMPAT = new CompatCircuitBreaker("Tech Reborn");

   private CommonEvents() {
   }

   /**
    * Runs last and also receives cancelled events, so a Create Cybernetics check can undo a
    * cancellation before FairFight inspects the hit. Client-side hits, still-cancelled hits and
    * zero or non-finite amounts are ignored.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
   public static void onIncomingDamage(LivingIncomingDamageEvent event) {
      if (CreateCyberneticsCompat.shouldRestoreCanceledDamage(event)) {
         event.setCanceled(false);
      }

      if (!event.getEntity().level().isClientSide() && !event.isCanceled()) {
         float incomingDamage = finiteNonNegative(event.getAmount());
         if (incomingDamage <= 0.0F) {
            return;
         }

         // The bypass is rolled once per hit, here before mitigation, and the outcome travels in
         // the context instead of being rolled again later.
         boolean armorBypass = CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.get()
            && FairFightEnchantments.rollsArmorBypass(event);
         boolean preserveIncomingBaseline = false;
         // Compat baselines are looked up only when something consumes samples. Unique Tiers is
         // asked first, and Tech Reborn only if Unique Tiers declined.
         if (needsDamageSampling()) {
            preserveIncomingBaseline = CommonConfig.ENABLE_UNIQUE_TIERS_COMPATIBILITY.get()
               && UniqueTiersCompat.shouldPreserveIncomingBaseline(event);
            if (!preserveIncomingBaseline && CommonConfig.ENABLE_TECH_REBORN_COMPATIBILITY.get()) {
               preserveIncomingBaseline = shouldPreserveTechRebornBaseline(event);
            }
         }

         // NaN marks the mitigation baseline as not yet captured, and onDamagePreCapture fills it
         // in. Hits with neither flag store nothing here.
         if (armorBypass || preserveIncomingBaseline) {
            DAMAGE_CONTEXTS.put(event.getContainer(), new DamageContext(incomingDamage, armorBypass, Float.NaN, preserveIncomingBaseline));
         }
      }
   }

   /**
    * Runs before other Pre handlers, so the container's reductions still reflect vanilla
    * mitigation. With preserveIncomingBaseline, the larger of the rebuilt baseline and the
    * incoming amount minus blocked and invulnerability is kept. For example, a rebuilt 6 against
    * an incoming 10 with nothing blocked keeps 10.
    */
   @SubscribeEvent(priority = EventPriority.HIGHEST)
   public static void onDamagePreCapture(LivingDamageEvent.Pre event) {
      DamageContainer container = event.getContainer();
      DamageContext context = DAMAGE_CONTEXTS.get(container);
      // Dropping the context here means onDamagePre finds none and returns early on the same
      // non-finite damage.
      if (!Float.isFinite(event.getNewDamage())) {
         DAMAGE_CONTEXTS.remove(container);
      } else {
         boolean playerSample = event.getEntity() instanceof ServerPlayer && needsDamageSampling();
         if (context != null || playerSample) {
            float mitigationBaseline = reconstructMitigationBaseline(container, event.getNewDamage());
            if (context == null) {
               // Player hits with no incoming context take the container's original damage as
               // incomingAfterMods and never bypass armor.
               context = new DamageContext(finiteNonNegative(container.getOriginalDamage()), false, mitigationBaseline, false);
            } else {
               if (context.preserveIncomingBaseline()) {
                  mitigationBaseline = Math.max(mitigationBaseline, preservedIncomingBaseline(container, context.incomingAfterMods()));
               }

               context = new DamageContext(context.incomingAfterMods(), context.armorBypass(), mitigationBaseline, context.preserveIncomingBaseline());
            }

            DAMAGE_CONTEXTS.put(container, context);
         }
      }
   }

   /**
    * Runs after all other Pre handlers, so getNewDamage already includes every other change. The
    * context is removed first so it never outlives the event, and QualityEquipmentCompat is
    * cleared for the container.
    */
   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void onDamagePre(LivingDamageEvent.Pre event) {
      DamageContainer container = event.getContainer();
      DamageContext context = DAMAGE_CONTEXTS.remove(container);
      QualityEquipmentCompat.clear(container);
      if (!Float.isFinite(event.getNewDamage())) {
         return;
      }

      // Armor-bypass hits take only the bypass path, so the governor below does not also run on
      // them.
      if (context != null && context.armorBypass()) {
         applyArmorBypass(event, baseline(context, container, event.getNewDamage()));
      } else if (event.getEntity() instanceof ServerPlayer player && needsDamageSampling()) {
         float mitigationBaseline = baseline(context, container, event.getNewDamage());
         // With a zero baseline there is nothing to compare against, so zero reductions are
         // recorded and damage is left as it is.
         if (mitigationBaseline <= 0.0F) {
            if (shouldRecordMetrics()) {
               ServerFairFightState.recordDamage(player, 0.0F, 0.0F);
            }
            return;
         }

         float originalDamage = finiteNonNegative(event.getNewDamage());
         float fairFightDamage = originalDamage;
         // Damage is only ever raised here. Take baseline 20, current 4, enchantment reduction 6
         // and multiplier 0.5: the adjustment restores 3 (within headroom 16) to give 7. A 0.6 cap
         // then sets a floor of 20 × 0.4 = 8, so the final damage is 8.
         if (CommonConfig.ENABLE_DAMAGE_GOVERNOR.get()) {
            fairFightDamage = applyProtectionAdjustment(container, originalDamage, mitigationBaseline);
            fairFightDamage = applyReductionCeiling(fairFightDamage, mitigationBaseline);
            if (fairFightDamage > originalDamage) {
               event.setNewDamage(fairFightDamage);
            }
         }

         QualityEquipmentCompat.recordFinalDamageContext(player, event, mitigationBaseline);

         // Attempted is the reduction other mitigation achieved, and effective is what remains
         // after the governor. With the numbers above these are 0.8 and 0.6, and they are equal
         // when the governor is off.
         float attemptedReduction = reductionFraction(originalDamage, mitigationBaseline);
         float effectiveReduction = reductionFraction(fairFightDamage, mitigationBaseline);
         if (shouldRecordMetrics()) {
            ServerFairFightState.recordDamage(player, attemptedReduction, effectiveReduction);
         }

         logDamage(player, event, mitigationBaseline, originalDamage, fairFightDamage, attemptedReduction, effectiveReduction, false);
      }
   }

   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void onHeal(LivingHealEvent event) {
      if (CommonConfig.ENABLE_PASSIVE_HEALING_GOVERNOR.get() && event.getEntity() instanceof ServerPlayer player) {
         if (CommonConfig.REGENERATION_EFFECT_BYPASSES_CAP.get() && isRegenerationEffectTick(player, event.getAmount())) {
            return;
         }

         event.setAmount(ServerFairFightState.limitIncrementalHealing(player, event.getAmount()));
      }
   }

   @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
   public static void onUseTotem(LivingUseTotemEvent event) {
      if (event.getEntity() instanceof ServerPlayer player
         && !event.isCanceled()
         && !event.getTotem().isEmpty()
         && CommonConfig.RESET_LIMITERS_ON_REVIVAL.get()) {
         ServerFairFightState.onRevival(player);
      }
   }

   @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
   public static void onDeath(LivingDeathEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         if (event.isCanceled()) {
            if (CommonConfig.RESET_LIMITERS_ON_REVIVAL.get()) {
               ServerFairFightState.onRevival(player);
            }
         } else {
            ServerFairFightState.remove(player);
         }
      }
   }

   @SubscribeEvent
   public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         ServerFairFightState.sync(player);
      }
   }

   @SubscribeEvent
   public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         ServerFairFightState.remove(player);
      }
   }

   private static boolean shouldPreserveTechRebornBaseline(LivingIncomingDamageEvent event) {
      if (!CommonConfig.ENABLE_TECH_REBORN_COMPATIBILITY.get() || TECH_REBORN_COMPAT.isDisabled()) {
         return false;
      }

      // Catching LinkageError covers class-loading failures inside the compat code as well as
      // runtime faults. Either one trips the breaker, and the hit then proceeds without a
      // preserved baseline.
      try {
         return TechRebornCompat.shouldPreserveIncomingBaseline(event);
      } catch (LinkageError | RuntimeException failure) {
         TECH_REBORN_COMPAT.trip(failure);
         return false;
      }
   }

   /**
    * Lifts damage to at least the baseline, so mitigation counted in the baseline is undone. For
    * example, 3 after armor with a baseline of 10 becomes 10. Non-player targets have their damage
    * changed but are not recorded or logged.
    */
   private static void applyArmorBypass(LivingDamageEvent.Pre event, float baseline) {
      float originalDamage = finiteNonNegative(event.getNewDamage());
      float bypassDamage = Math.max(originalDamage, baseline);
      if (bypassDamage > originalDamage) {
         event.setNewDamage(bypassDamage);
      }

      if (event.getEntity() instanceof ServerPlayer player) {
         float attemptedReduction = reductionFraction(originalDamage, baseline);
         float effectiveReduction = reductionFraction(bypassDamage, baseline);
         if (shouldRecordMetrics()) {
            ServerFairFightState.recordDamage(player, attemptedReduction, effectiveReduction);
         }

         logDamage(player, event, baseline, originalDamage, bypassDamage, attemptedReduction, effectiveReduction, true);
      }
   }

   /**
    * Baselines are sampled when any consumer is on: the governor, the inventory meters or
    * diagnostic logging.
    */
   private static boolean needsDamageSampling() {
      return CommonConfig.ENABLE_DAMAGE_GOVERNOR.get()
         || CommonConfig.ENABLE_INVENTORY_METERS.get()
         || CommonConfig.ENABLE_DIAGNOSTIC_LOGGING.get();
   }

   private static boolean shouldRecordMetrics() {
      return CommonConfig.ENABLE_INVENTORY_METERS.get() || CommonConfig.ENABLE_DIAGNOSTIC_LOGGING.get();
   }

   private static void logDamage(
      ServerPlayer player,
      LivingDamageEvent.Pre event,
      float baseline,
      float before,
      float after,
      float attemptedReduction,
      float effectiveReduction,
      boolean armorBypass
   ) {
      if (CommonConfig.ENABLE_DIAGNOSTIC_LOGGING.get()) {
         DamageContainer container = event.getContainer();
         LOGGER.info(
            "FairFight damage player={} source={} original={} baseline={} before={} after={} blocked={} armorReduction={} enchantmentReduction={} effectReduction={} innateReduction={} invulnerabilityReduction={} attemptedDR={} effectiveDR={} bypass={}",
            player.getGameProfile().name(),
            event.getSource().getMsgId(),
            container.getOriginalDamage(),
            baseline,
            before,
            after,
            container.getBlockedDamage(),
            container.getReduction(DamageContainer.Reduction.ARMOR),
            container.getReduction(DamageContainer.Reduction.ENCHANTMENTS),
            container.getReduction(DamageContainer.Reduction.MOB_EFFECTS),
            container.getReduction(DamageContainer.Reduction.INNATE_RESISTANCE),
            container.getReduction(DamageContainer.Reduction.INVULNERABILITY),
            attemptedReduction,
            effectiveReduction,
            armorBypass
         );
      }
   }

   /**
    * A captured baseline is preferred. A context whose baseline is still NaN falls back to its
    * incoming amount, and without a context the baseline is rebuilt from the container.
    */
   private static float baseline(DamageContext context, DamageContainer container, float currentDamage) {
      if (context != null && Float.isFinite(context.mitigationBaseline())) {
         return finiteNonNegative(context.mitigationBaseline());
      }

      return context != null ? finiteNonNegative(context.incomingAfterMods()) : reconstructMitigationBaseline(container, currentDamage);
   }

   /**
    * Adds the armor, enchantment, effect and innate-resistance reductions back onto current
    * damage, for example 5 + 4 armor + 2 enchantments = 11. Blocked damage and invulnerability are
    * not added, and any non-finite reduction counts as zero.
    */
   private static float reconstructMitigationBaseline(DamageContainer container, float currentDamage) {
      float baseline = finiteNonNegative(currentDamage);
      baseline += finiteOrZero(container.getReduction(DamageContainer.Reduction.ARMOR));
      baseline += finiteOrZero(container.getReduction(DamageContainer.Reduction.ENCHANTMENTS));
      baseline += finiteOrZero(container.getReduction(DamageContainer.Reduction.MOB_EFFECTS));
      baseline += finiteOrZero(container.getReduction(DamageContainer.Reduction.INNATE_RESISTANCE));
      return QualityEquipmentCompat.includeOriginalDamageWhenAdjusted(container, finiteNonNegative(baseline));
   }

   private static float preservedIncomingBaseline(DamageContainer container, float incomingDamage) {
      float blocked = container.getBlockedDamage();
      float invulnerability = container.getReduction(DamageContainer.Reduction.INVULNERABILITY);
      // Any non-finite input yields 0, which the caller's Math.max then ignores. Otherwise, for
      // example, an incoming 10 with 4 blocked gives 6.
      if (!Float.isFinite(incomingDamage) || !Float.isFinite(blocked) || !Float.isFinite(invulnerability)) {
         return 0.0F;
      }

      float excludedReduction = Math.max(0.0F, blocked) + Math.max(0.0F, invulnerability);
      return Math.max(0.0F, incomingDamage - excludedReduction);
   }

   /**
    * Gives back the part of the enchantment reduction that the multiplier removes, capped by the
    * gap to the baseline. A multiplier of 1 restores nothing, and 0 restores the whole reduction.
    */
   private static float applyProtectionAdjustment(DamageContainer container, float currentDamage, float baseline) {
      float multiplier = CommonConfig.ENCHANTMENT_REDUCTION_MULTIPLIER.get().floatValue();
      float enchantments = finiteNonNegative(container.getReduction(DamageContainer.Reduction.ENCHANTMENTS));
      float restore = enchantments * (1.0F - multiplier);
      float availableHeadroom = Math.max(0.0F, baseline - currentDamage);
      return currentDamage + Math.min(restore, availableHeadroom);
   }

   private static float applyReductionCeiling(float currentDamage, float baseline) {
      float cap = CommonConfig.MAX_DAMAGE_REDUCTION.get().floatValue();
      // A cap of 1 gives a floor of 0 and leaves damage alone, while a cap of 0 floors damage at
      // the full baseline.
      float minimumDamage = baseline * (1.0F - cap);
      return Math.max(currentDamage, minimumDamage);
   }

   /**
    * Returns the share of the baseline removed, clamped to 0..1. Damage above the baseline
    * therefore reports 0.
    */
   private static float reductionFraction(float damage, float baseline) {
      if (baseline <= 0.0F) {
         return 0.0F;
      }

      return clamp01(1.0F - damage / baseline);
   }

   private static boolean isRegenerationEffectTick(ServerPlayer player, float amount) {
      // The Regeneration effect heals exactly 1.0 on ticks matching its amplifier-based interval
      if (Math.abs(amount - 1.0F) > 1.0E-4F) {
         return false;
      }

      MobEffectInstance effect = player.getEffect(MobEffects.REGENERATION);
      if (effect == null) {
         return false;
      }

      // The remaining duration is tested, or tickCount for infinite effects, against 50 >>
      // amplifier; amplifier 1 gives 25. From amplifier 5 up, the interval is 1 or 0, so every
      // tick matches.
      int tickValue = effect.isInfiniteDuration() ? player.tickCount : effect.getDuration();
      int interval = 50 >> effect.getAmplifier();
      return interval <= 0 || tickValue % interval == 0;
   }

   private static float finiteNonNegative(float value) {
      // Maps NaN and infinities to 0 and clamps negatives to 0, keeping the sums and ratios above
      // finite.
      return Float.isFinite(value) ? Math.max(0.0F, value) : 0.0F;
   }

   private static float finiteOrZero(float value) {
      return Float.isFinite(value) ? value : 0.0F;
   }

   private static float clamp01(float value) {
      if (!Float.isFinite(value)) {
         return 0.0F;
      }

      return Math.max(0.0F, Math.min(1.0F, value));
   }

   /**
    * incomingAfterMods holds the incoming amount, or the container's original damage for contexts
    * created at capture. mitigationBaseline stays NaN until the capture handler sets it.
    */
   private record DamageContext(float incomingAfterMods, boolean armorBypass, float mitigationBaseline, boolean preserveIncomingBaseline) {
   }
}
