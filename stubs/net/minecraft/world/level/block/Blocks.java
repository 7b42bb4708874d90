// Stand-in for Minecraft's Blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public final class Blocks {
	/**
	 * These blocks are not registered here, unlike Minecraft's.
	 */
	public static final Block AIR = new Block(Fluids.EMPTY);
	public static final Block WATER = new Block(Fluids.WATER);

	private Blocks() {
	}
}
