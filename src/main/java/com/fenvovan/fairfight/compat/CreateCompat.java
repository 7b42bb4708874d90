/*
 * Records, when a potato projectile is captured, the highest Armor Piercing level found on a
 * Potato Cannon in either of its owner's hands, keyed by the projectile entity. When damage later
 * arrives with that projectile as its direct entity, the stored level is returned.
 * captureProjectileWeapon must run before the damage lookup, since a projectile with no stored
 * entry reports 0.
 */
package com.fenvovan.fairfight.compat;

import com.fenvovan.fairfight.enchantment.FairFightEnchantments;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

/**
 * Optional Create compatibility for projectiles launched by Create's Potato Cannon.
 *
 * <p>When a potato projectile is captured, the Armor Piercing level of the Potato Cannon held by its
 * owner is stored as a snapshot, and later damage from that projectile uses the stored level.</p>
 */
public final class CreateCompat {
  private static final Identifier POTATO_PROJECTILE =
      Identifier.fromNamespaceAndPath("create", "potato_projectile");
  private static final Identifier POTATO_CANNON =
      Identifier.fromNamespaceAndPath("create", "potato_cannon");

  /**
   * Weak keys let an entry disappear once the projectile entity is no longer strongly referenced
   * elsewhere, and the synchronized wrapper locks each put and lookup.
   */
  private static final Map<Entity, Integer> ARMOR_PIERCING_PROJECTILES =
      Collections.synchronizedMap(new WeakHashMap<>());

  public static void captureProjectileWeapon(Projectile projectile) {
    if (!isPotatoProjectile(projectile) || !(projectile.getOwner() instanceof LivingEntity owner)) {
      return;
    }

    ItemStack mainHand = owner.getItemBySlot(EquipmentSlot.MAINHAND);
    ItemStack offHand = owner.getItemBySlot(EquipmentSlot.OFFHAND);
    // The larger hand wins. For example, a main-hand cannon at level 2 and an off-hand cannon at
    // level 3 store 3, while a non-cannon in both hands gives 0.
    int level = Math.max(
        getArmorPiercingPotatoCannonLevel(mainHand, owner),
        getArmorPiercingPotatoCannonLevel(offHand, owner));

    // Only positive levels are stored, so a missing key and level 0 read the same through
    // getOrDefault.
    if (level > 0) {
      ARMOR_PIERCING_PROJECTILES.put(projectile, level);
    }
  }

  public static int getArmorPiercingSnapshotLevel(DamageSource source) {
    Entity direct = source.getDirectEntity();
    // The type check is repeated here so that any other projectile, or a non-projectile direct
    // entity, yields 0.
    if (direct instanceof Projectile projectile && isPotatoProjectile(projectile)) {
      return ARMOR_PIERCING_PROJECTILES.getOrDefault(projectile, 0);
    }
    return 0;
  }

  private static int getArmorPiercingPotatoCannonLevel(ItemStack stack, LivingEntity owner) {
    // Empty stacks and items whose registry key is not the cannon contribute 0 to the max.
    if (stack.isEmpty()
        || !POTATO_CANNON.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()))) {
      return 0;
    }
    return FairFightEnchantments.getArmorPiercingLevel(stack, owner.registryAccess());
  }

  private static boolean isPotatoProjectile(Projectile projectile) {
    return POTATO_PROJECTILE.equals(BuiltInRegistries.ENTITY_TYPE.getKey(projectile.getType()));
  }

  private CreateCompat() {
  }
}
