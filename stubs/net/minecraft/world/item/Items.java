// Stand-in for Minecraft's Items: the vanilla items the host and the tests use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
	public static final Item BOW = register("bow");
	public static final Item IRON_SWORD = register("iron_sword");
	public static final Item TOTEM_OF_UNDYING = register("totem_of_undying");

	private static Item register(String name) {
		return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item());
	}

	private Items() {
	}
}
