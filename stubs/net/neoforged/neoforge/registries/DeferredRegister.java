// Stand-in for NeoForge's DeferredRegister: entries registered when the mod bus posts RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
	private final ResourceKey<? extends Registry<T>> registryKey;
	private final String namespace;
	private final Map<Identifier, Supplier<? extends T>> entries = new LinkedHashMap<>();

	private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
		this.registryKey = registryKey;
		this.namespace = namespace;
	}

	public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
		return new DeferredRegister<>(registryKey, namespace);
	}

	@SuppressWarnings("unchecked")
	public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
		Identifier id = Identifier.fromNamespaceAndPath(this.namespace, name);
		// In this stub a repeated name replaces the earlier supplier, while NeoForge throws
		// IllegalArgumentException for a duplicate registration.
		this.entries.put(id, supplier);
		return new DeferredHolder<>(() -> (I) BuiltInRegistries.byKey(this.registryKey).getValue(id));
	}

	public void register(IEventBus bus) {
		bus.addListener(RegisterEvent.class, event -> this.entries.forEach((id, supplier) -> event.register(this.registryKey, id, supplier::get)));
	}
}
