// Stand-in for Minecraft's FluidState.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

/**
 * Minecraft's fluid accessor is getType(), not type().
 */
public record FluidState(Fluid type, boolean isSource) {
	public boolean is(TagKey<Fluid> tag) {
		return BuiltInRegistries.FLUID.is(tag, this.type);
	}
}
