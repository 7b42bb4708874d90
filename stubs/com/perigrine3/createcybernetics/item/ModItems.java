// Stand-in for Create: Cybernetics' ModItems: the Titanium Skull.
package com.perigrine3.createcybernetics.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class ModItems {
	public static final DeferredHolder<Item, Item> BONEUPGRADES_CYBERSKULL = holder(
		Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("createcybernetics", "boneupgrades_cyberskull"), new Item()));

	private static DeferredHolder<Item, Item> holder(Item item) {
		return new DeferredHolder<>(() -> item);
	}

	private ModItems() {
	}
}
