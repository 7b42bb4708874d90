// Stand-in for NeoForge's DeferredHolder: a registered value, readable once registration has happened.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
	private final Supplier<T> value;

	public DeferredHolder(Supplier<T> value) {
		this.value = value;
	}

	@Override
	public T get() {
		T registered = this.value.get();
		if (registered == null) {
			// This stub throws IllegalStateException; NeoForge's unbound holder throws
			// NullPointerException.
			throw new IllegalStateException("Not registered yet");
		}
		return registered;
	}
}
