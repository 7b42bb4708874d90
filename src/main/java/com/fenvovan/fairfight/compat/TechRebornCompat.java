/*
 * Returns true for a hit with a finite positive amount when the source's weapon item, any
 * equipment slot of a living causing entity, or any equipment slot of the victim holds an item
 * whose registry id has the techreborn namespace; the checks run in that order and stop at the
 * first match.
 */
package com.fenvovan.fairfight.compat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class TechRebornCompat {
	private static final String TECH_REBORN_NAMESPACE = "techreborn";

	public static boolean shouldPreserveIncomingBaseline(LivingIncomingDamageEvent event) {
		float amount = event.getAmount();
		// NaN, infinite, zero and negative amounts give false before any item is looked up.
		if (!Float.isFinite(amount) || amount <= 0.0F) {
			return false;
		}

		if (isTechRebornItem(event.getSource().getWeaponItem())) {
			return true;
		}

		if (event.getSource().getEntity() instanceof LivingEntity attacker && hasTechRebornEquipment(attacker)) {
			return true;
		}

		return hasTechRebornEquipment(event.getEntity());
	}

	private static boolean hasTechRebornEquipment(LivingEntity entity) {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			if (isTechRebornItem(entity.getItemBySlot(slot))) {
				return true;
			}
		}

		return false;
	}

	private static boolean isTechRebornItem(ItemStack stack) {
		// Null and empty stacks never match, so absent weapons and bare slots count as no match.
		if (stack == null || stack.isEmpty()) {
			return false;
		}

		Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		return TECH_REBORN_NAMESPACE.equals(id.getNamespace());
	}

	private TechRebornCompat() {
	}
}
