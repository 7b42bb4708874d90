// Stand-in for Minecraft's ItemStack: an item, a count, enchantment levels and attribute modifiers.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
	/**
	 * EMPTY holds a null item here, where the game uses air, so getItem on it gives null.
	 */
	public static final ItemStack EMPTY = new ItemStack(null, 0);

	private final Item item;
	private int count;
	private final Map<Holder<Enchantment>, Integer> enchantments = new LinkedHashMap<>();
	private ItemAttributeModifiers attributeModifiers = new ItemAttributeModifiers(List.of());

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean isEmpty() {
		return this.item == null || this.count <= 0;
	}

	public Item getItem() {
		return this.item;
	}

	public boolean is(Item other) {
		return !isEmpty() && this.item == other;
	}

	public boolean is(TagKey<Item> tag) {
		return !isEmpty() && BuiltInRegistries.ITEM.is(tag, this.item);
	}

	public void shrink(int amount) {
		this.count -= amount;
	}

	public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
		return this.enchantments.getOrDefault(enchantment, 0);
	}

	public void enchant(Holder<Enchantment> enchantment, int level) {
		this.enchantments.put(enchantment, level);
	}

	/** The stack's own enchantment levels, which EnchantmentHelper updates. */
	public Map<Holder<Enchantment>, Integer> getEnchantments() {
		// Returns the live map, whereas the game returns an immutable ItemEnchantments component.
		return this.enchantments;
	}

	public ItemAttributeModifiers getAttributeModifiers() {
		return this.attributeModifiers;
	}

	public void setAttributeModifiers(ItemAttributeModifiers attributeModifiers) {
		this.attributeModifiers = attributeModifiers;
	}
}
