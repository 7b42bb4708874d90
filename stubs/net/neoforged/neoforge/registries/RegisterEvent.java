// Stand-in for NeoForge's RegisterEvent, posted on the mod bus: entries go into the built-in registries.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
	public <T> void register(ResourceKey<? extends Registry<T>> registryKey, Identifier name, Supplier<T> valueSupplier) {
		// Accepts any registry here; NeoForge's event skips keys for other registries.
		Registry.register(BuiltInRegistries.byKey(registryKey), name, valueSupplier.get());
	}
}
