// Stand-in for Minecraft's Block: a kind of block with the fluid it holds.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
	private final Fluid fluid;

	public Block(Fluid fluid) {
		this.fluid = fluid;
	}

	public BlockState defaultBlockState() {
		return new BlockState(this, this.fluid.defaultFluidState());
	}
}
