// Stand-in for Minecraft's Enchantment: one exists for each enchantment JSON in the data packs; the stand-in
// reads no exclusive sets, so two different enchantments are always compatible.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;

public final class Enchantment {
	public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
		return !first.equals(second);
	}
}
