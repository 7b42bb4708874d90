// Stand-in for Minecraft's EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
	/**
	 * Returns nothing here; Minecraft's returns the stack's new enchantments.
	 */
	public static void updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
		updater.accept(new ItemEnchantments.Mutable(stack.getEnchantments()));
	}

	private EnchantmentHelper() {
	}
}
