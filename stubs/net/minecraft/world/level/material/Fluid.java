// Stand-in for Minecraft's Fluid: a kind of fluid, a source or flowing.
package net.minecraft.world.level.material;

public class Fluid {
	private final boolean source;

	public Fluid(boolean source) {
		this.source = source;
	}

	public FluidState defaultFluidState() {
		return new FluidState(this, this.source);
	}
}
