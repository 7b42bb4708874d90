/*
 * Detects whether a hit involves gear carrying attribute modifiers whose identifiers are in the
 * tiered namespace. shouldPreserveIncomingBaseline checks the damage source's weapon stack, then
 * the attacker's six combat slots, then the victim's, and returns true on the first match.
 * hasTieredEquipment and hasTieredModifier are the per-entity and per-stack tests it builds on.
 */
package com.fenvovan.fairfight.compat;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class UniqueTiersCompat {
	private static final String TIERED_NAMESPACE = "tiered";
	private static final EquipmentSlot[] COMBAT_EQUIPMENT_SLOTS = {
		EquipmentSlot.MAINHAND,
		EquipmentSlot.OFFHAND,
		EquipmentSlot.HEAD,
		EquipmentSlot.CHEST,
		EquipmentSlot.LEGS,
		EquipmentSlot.FEET
	};

	public static boolean shouldPreserveIncomingBaseline(LivingIncomingDamageEvent event) {
		float amount = event.getAmount();
		// NaN, infinite, zero and negative damage never count, even with tiered gear present.
		if (!Float.isFinite(amount) || amount <= 0.0F) {
			return false;
		}

		if (hasTieredModifier(event.getSource().getWeaponItem())) {
			return true;
		}

		// Only a living attacker's equipment is checked; for a non-living source this step is
		// skipped.
		if (event.getSource().getEntity() instanceof LivingEntity attacker && hasTieredEquipment(attacker)) {
			return true;
		}

		return hasTieredEquipment(event.getEntity());
	}

	public static boolean hasTieredEquipment(LivingEntity entity) {
		for (EquipmentSlot slot : COMBAT_EQUIPMENT_SLOTS) {
			if (hasTieredModifier(entity.getItemBySlot(slot))) {
				return true;
			}
		}

		return false;
	}

	public static boolean hasTieredModifier(ItemStack stack) {
		if (stack == null || stack.isEmpty()) {
			return false;
		}

		ItemAttributeModifiers modifiers = stack.getAttributeModifiers();
		for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
			Identifier id = entry.modifier().id();
			// Only the namespace is compared; the path, amount and operation of the modifier are
			// ignored.
			if (TIERED_NAMESPACE.equals(id.getNamespace())) {
				return true;
			}
		}

		return false;
	}

	private UniqueTiersCompat() {
	}
}
