// Stand-in for Minecraft's BlockState: a block and its fluid (water as a source or flowing).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
	private final Block block;
	private final FluidState fluidState;

	public BlockState(Block block, FluidState fluidState) {
		this.block = block;
		this.fluidState = fluidState;
	}

	public boolean is(Block other) {
		return this.block == other;
	}

	public FluidState getFluidState() {
		return this.fluidState;
	}
}
