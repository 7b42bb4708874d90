// Stand-in for Minecraft's RegistryAccess: the data-driven registries of a world (here the enchantments).
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public class RegistryAccess {
	private final Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT, definition -> new Enchantment());

	@SuppressWarnings("unchecked")
	public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
		// Other keys throw, as only enchantments exist here.
		if (!key.equals(Registries.ENCHANTMENT)) {
			throw new IllegalStateException("Missing registry: " + key.location());
		}
		return (Registry<T>) this.enchantments;
	}
}
