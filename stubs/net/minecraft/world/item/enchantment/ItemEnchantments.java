// Stand-in for Minecraft's ItemEnchantments: the enchantment levels of a stack.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
	public static final class Mutable {
		private final Map<Holder<Enchantment>, Integer> levels;

		Mutable(Map<Holder<Enchantment>, Integer> levels) {
			this.levels = levels;
		}

		public Set<Holder<Enchantment>> keySet() {
			return this.levels.keySet();
		}

		public void set(Holder<Enchantment> enchantment, int level) {
			if (level > 0) {
				// No cap at 255 here, unlike the game's ItemEnchantments.
				this.levels.put(enchantment, level);
			} else {
				this.levels.remove(enchantment);
			}
		}
	}

	private ItemEnchantments() {
	}
}
