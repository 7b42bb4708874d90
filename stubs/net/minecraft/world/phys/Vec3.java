// Stand-in for Minecraft's Vec3.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record Vec3(double x, double y, double z) {
	public static Vec3 atCenterOf(BlockPos pos) {
		return new Vec3(pos.x() + 0.5D, pos.y() + 0.5D, pos.z() + 0.5D);
	}
}
