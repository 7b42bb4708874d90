// Stand-in for Minecraft's Fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
	public static final Fluid EMPTY = register("empty", false);
	public static final Fluid WATER = register("water", true);
	public static final Fluid FLOWING_WATER = register("flowing_water", false);

	private static Fluid register(String name, boolean source) {
		return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), new Fluid(source));
	}

	private Fluids() {
	}
}
