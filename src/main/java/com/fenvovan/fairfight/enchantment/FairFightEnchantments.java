/*
 * Defines the keys and tags for the armor-piercing and disembodied-blade enchantments and the
 * logic around them. rollsArmorBypass takes the higher of the two levels on the source's weapon,
 * or the level CreateCompat records for the source if that is higher, and rolls a chance from
 * procPercentForLevel. The force methods add an enchantment at level 1 when it is compatible with
 * everything already on the stack. Rolling and forcing both stop while
 * ENABLE_ARMOR_BYPASS_ENCHANTMENTS is false.
 */
package com.fenvovan.fairfight.enchantment;

import com.fenvovan.fairfight.compat.CreateCompat;
import com.fenvovan.fairfight.config.CommonConfig;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class FairFightEnchantments {
	/**
	 * Percentage points added to the configured base chance for each level above 1.
	 */
	private static final int EXTRA_PROC_PERCENT_PER_LEVEL = 1;

	public static final ResourceKey<Enchantment> ARMOR_PIERCING = key("armor_piercing");
	public static final ResourceKey<Enchantment> DISEMBODIED_BLADE = key("disembodied_blade");

	public static final TagKey<Item> ARMOR_PIERCING_ITEMS = itemTag("enchantable/armor_piercing");
	public static final TagKey<Item> DISEMBODIED_BLADE_ITEMS = itemTag("enchantable/disembodied_blade");
	public static final TagKey<EntityType<?>> ARMOR_PIERCING_SPAWN_MOBS = entityTag("armor_piercing_spawn_mobs");

	public static boolean rollsArmorBypass(LivingIncomingDamageEvent event) {
		if (!CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.get()) {
			return false;
		}

		float amount = event.getAmount();
		if (!Float.isFinite(amount) || amount <= 0.0F) {
			return false;
		}

		ItemStack weapon = event.getSource().getWeaponItem();
		// The snapshot level is compared as well, so a source whose weapon stack is empty can
		// still roll.
		int enchantmentLevel = Math.max(getBypassEnchantmentLevel(weapon, event.getEntity().registryAccess()),
			CreateCompat.getArmorPiercingSnapshotLevel(event.getSource()));
		if (enchantmentLevel <= 0) {
			return false;
		}

		// nextInt(100) yields 0 to 99, so a chance of 100 always passes and a chance of 0 never
		// does.
		return event.getEntity().getRandom().nextInt(100) < procPercentForLevel(enchantmentLevel);
	}

	public static int procPercentForLevel(int enchantmentLevel) {
		if (enchantmentLevel <= 0) {
			return 0;
		}
		// Level 1 gets exactly the configured base. With a base of 5, level 3 gives 5 + 2 * 1 = 7
		// percent. The sum is capped at 100.
		int extraLevels = Math.max(0, enchantmentLevel - 1);
		return Math.min(100, CommonConfig.ARMOR_BYPASS_PROC_PERCENT.get() + extraLevels * EXTRA_PROC_PERCENT_PER_LEVEL);
	}

	public static boolean forceArmorPiercing(ItemStack stack, RegistryAccess registryAccess) {
		return CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.get()
			&& forceIfCompatible(stack, registryAccess, ARMOR_PIERCING);
	}

	public static boolean forceDisembodiedBlade(ItemStack stack, RegistryAccess registryAccess) {
		return CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.get()
			&& forceIfCompatible(stack, registryAccess, DISEMBODIED_BLADE);
	}

	public static int getArmorPiercingLevel(ItemStack stack, RegistryAccess registryAccess) {
		return getLevel(stack, registryAccess, ARMOR_PIERCING);
	}

	private static int getBypassEnchantmentLevel(ItemStack stack, RegistryAccess registryAccess) {
		return Math.max(
			getLevel(stack, registryAccess, ARMOR_PIERCING),
			getLevel(stack, registryAccess, DISEMBODIED_BLADE)
		);
	}

	private static int getLevel(ItemStack stack, RegistryAccess registryAccess, ResourceKey<Enchantment> key) {
		if (stack == null || stack.isEmpty()) {
			return 0;
		}

		// A key absent from the enchantment registry yields level 0 instead of an error.
		Holder<Enchantment> enchantment = registryAccess.lookupOrThrow(Registries.ENCHANTMENT).get(key).orElse(null);
		return enchantment == null ? 0 : stack.getEnchantmentLevel(enchantment);
	}

	private static boolean forceIfCompatible(ItemStack stack, RegistryAccess registryAccess, ResourceKey<Enchantment> key) {
		if (stack == null || stack.isEmpty()) {
			return false;
		}

		Holder<Enchantment> target = registryAccess.lookupOrThrow(Registries.ENCHANTMENT).get(key).orElse(null);
		if (target == null) {
			return false;
		}

		// A one-element array lets the lambda report whether it changed the stack.
		boolean[] applied = {false};
		EnchantmentHelper.updateEnchantments(stack, enchantments -> {
			boolean compatible = enchantments.keySet().stream()
				.allMatch(existing -> existing.equals(target) || Enchantment.areCompatible(existing, target));
			if (compatible) {
				enchantments.set(target, 1);
				applied[0] = true;
			}
		});
		return applied[0];
	}

	private static ResourceKey<Enchantment> key(String name) {
		return ResourceKey.create(Registries.ENCHANTMENT, id(name));
	}

	private static TagKey<Item> itemTag(String name) {
		return TagKey.create(Registries.ITEM, id(name));
	}

	private static TagKey<EntityType<?>> entityTag(String name) {
		return TagKey.create(Registries.ENTITY_TYPE, id(name));
	}

	/**
	 * Every key and tag here lives in the fairfight namespace; for example, armor_piercing becomes
	 * fairfight:armor_piercing.
	 */
	private static Identifier id(String name) {
		return Identifier.fromNamespaceAndPath("fairfight", name);
	}

	private FairFightEnchantments() {
	}
}
