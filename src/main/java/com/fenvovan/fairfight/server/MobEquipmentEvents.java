/*
 * Gives newly spawned server-side mobs a chance of FairFight enchantments on held weapons, and
 * passes newly spawned projectiles to CreateCompat.captureProjectileWeapon. Each mob gets a
 * persistent-data flag marking it processed, set even when the feature is disabled, so a mob that
 * joins a level again is not rolled twice.
 */
package com.fenvovan.fairfight.server;

import com.fenvovan.fairfight.compat.CreateCompat;
import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.enchantment.FairFightEnchantments;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "fairfight")
public final class MobEquipmentEvents {
   private static final String SPAWN_EQUIPMENT_PROCESSED = "fairfight:spawn_equipment_processed";

   private MobEquipmentEvents() {
   }

   @SubscribeEvent(priority = EventPriority.LOWEST)
   public static void onEntityJoin(EntityJoinLevelEvent event) {
      // Entities loaded from disk are skipped, so only fresh spawns are handled. LOWEST priority
      // means this runs after other handlers of the event, so equipment they hand out is seen.
      if (!event.getLevel().isClientSide() && !event.loadedFromDisk() && event.getEntity() instanceof Mob mob) {
         processSpawnEquipment(mob);
      } else if (!event.getLevel().isClientSide() && !event.loadedFromDisk() && event.getEntity() instanceof Projectile projectile) {
         CreateCompat.captureProjectileWeapon(projectile);
      }
   }

   private static void processSpawnEquipment(Mob mob) {
      if (!mob.getPersistentData().getBooleanOr(SPAWN_EQUIPMENT_PROCESSED, false)) {
         // The flag is still set when disabled, so enabling the options later does not
         // retro-enchant mobs that already spawned.
         if (!CommonConfig.ENABLE_MOB_SPAWN_ENCHANTMENTS.get() || !CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.get()) {
            mob.getPersistentData().putBoolean(SPAWN_EQUIPMENT_PROCESSED, true);
            return;
         }

         ItemStack mainHand = mob.getItemBySlot(EquipmentSlot.MAINHAND);
         ItemStack offHand = mob.getItemBySlot(EquipmentSlot.OFFHAND);
         // Each search checks the main hand, then the off hand, and takes the first tagged stack.
         // A stack carrying both tags can be picked for both enchantments.
         ItemStack rangedWeapon = findTaggedWeapon(mainHand, offHand, true);
         ItemStack meleeWeapon = findTaggedWeapon(mainHand, offHand, false);
         // Ranged enchanting also requires the mob's type tag, while melee enchanting has no mob
         // check.
         if (!rangedWeapon.isEmpty() && mob.is(FairFightEnchantments.ARMOR_PIERCING_SPAWN_MOBS)) {
            applyRangedEnchant(mob, rangedWeapon);
         }

         if (!meleeWeapon.isEmpty()) {
            applyMeleeEnchant(mob, meleeWeapon);
         }

         mob.getPersistentData().putBoolean(SPAWN_EQUIPMENT_PROCESSED, true);
      }
   }

   private static void applyRangedEnchant(Mob mob, ItemStack weapon) {
      // nextInt(100) returns 0..99, so a percent of 25 succeeds on 25 of the 100 values. A percent
      // of 0 never succeeds, and 100 or more always does.
      if (mob.getRandom().nextInt(100) < CommonConfig.RANGED_ARMOR_PIERCING_SPAWN_PERCENT.get()) {
         FairFightEnchantments.forceArmorPiercing(weapon, mob.registryAccess());
      }
   }

   private static void applyMeleeEnchant(Mob mob, ItemStack weapon) {
      // Rolled independently of the ranged roll, so one mob can receive both enchantments.
      if (mob.getRandom().nextInt(100) < CommonConfig.MELEE_DISEMBODIED_BLADE_SPAWN_PERCENT.get()) {
         FairFightEnchantments.forceDisembodiedBlade(weapon, mob.registryAccess());
      }
   }

   private static ItemStack findTaggedWeapon(ItemStack mainHand, ItemStack offHand, boolean ranged) {
      if (matches(mainHand, ranged)) {
         return mainHand;
      } else {
         return matches(offHand, ranged) ? offHand : ItemStack.EMPTY;
      }
   }

   /**
    * Empty stacks never match, so findTaggedWeapon returns ItemStack.EMPTY when both hands are
    * empty.
    */
   private static boolean matches(ItemStack stack, boolean ranged) {
      if (stack.isEmpty()) {
         return false;
      } else {
         return ranged ? stack.is(FairFightEnchantments.ARMOR_PIERCING_ITEMS) : stack.is(FairFightEnchantments.DISEMBODIED_BLADE_ITEMS);
      }
   }
}
