// Stand-in for Minecraft's Level: blocks over a plain map of positions, game events posted on the game bus.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.VanillaGameEvent;

public abstract class Level {
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final RegistryAccess registryAccess;

	protected Level(RegistryAccess registryAccess) {
		this.registryAccess = registryAccess;
	}

	public abstract long getGameTime();

	public boolean isClientSide() {
		return false;
	}

	public RegistryAccess registryAccess() {
		return this.registryAccess;
	}

	public BlockState getBlockState(BlockPos pos) {
		return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	public FluidState getFluidState(BlockPos pos) {
		return getBlockState(pos).getFluidState();
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		// Ignores flags, sends no updates and always returns true; the game can return false, for
		// example outside the build height.
		this.blocks.put(pos, state);
		return true;
	}

	public void gameEvent(Entity cause, Holder<GameEvent> event, BlockPos pos) {
		NeoForge.EVENT_BUS.post(new VanillaGameEvent(this, event, Vec3.atCenterOf(pos), cause));
	}
}
