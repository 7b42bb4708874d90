// Stand-in for Minecraft's BlockPos: a block's integer position.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {
	public static final Codec<BlockPos> CODEC = Codec.of(
		pos -> List.of(pos.x, pos.y, pos.z),
		data -> {
			List<?> xyz = (List<?>) data;
			return new BlockPos(((Number) xyz.get(0)).intValue(), ((Number) xyz.get(1)).intValue(), ((Number) xyz.get(2)).intValue());
		});

	public static BlockPos containing(Vec3 position) {
		return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(this.x + dx, this.y + dy, this.z + dz);
	}

	public BlockPos below() {
		return offset(0, -1, 0);
	}
}
