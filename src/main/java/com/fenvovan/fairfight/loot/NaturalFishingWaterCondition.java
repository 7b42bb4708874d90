/*
 * A loot condition that passes only for a fishing hook in a server level, and only while the
 * rare-fishing and armor-bypass options are both on. When the natural water requirement is
 * enabled, it also finds the top water block at or just below the hook. The 3x3, three-deep volume
 * under that block must then be water source blocks not marked in PlayerPlacedWaterData.
 */
package com.fenvovan.fairfight.loot;

import com.mojang.serialization.MapCodec;
import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.server.water.PlayerPlacedWaterData;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class NaturalFishingWaterCondition implements LootItemCondition {
	public static final NaturalFishingWaterCondition INSTANCE = new NaturalFishingWaterCondition();
	public static final MapCodec<NaturalFishingWaterCondition> MAP_CODEC = MapCodec.unit(INSTANCE);

	@Override
	public boolean test(LootContext context) {
		if (!CommonConfig.ENABLE_RARE_FISHING_ACQUISITION.get() || !CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.get()) {
			return false;
		}

		Entity entity = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
		// Any other entity, or a missing THIS_ENTITY, fails. A client-side hook fails as well,
		// because PlayerPlacedWaterData.get needs a ServerLevel.
		if (!(entity instanceof FishingHook hook) || !(hook.level() instanceof ServerLevel level)) {
			return false;
		}

		if (!CommonConfig.ENABLE_NATURAL_WATER_REQUIREMENT.get()) {
			return true;
		}

		BlockPos topCenter = findTopWaterBlock(level, hook.blockPosition());
		if (topCenter == null) {
			return false;
		}

		// The 3x3 area, three blocks deep, must be source water that no player placed.
		PlayerPlacedWaterData playerWater = PlayerPlacedWaterData.get(level);
		// y runs 0, -1, -2, so the volume extends downward from topCenter; 27 positions are
		// checked and the first failure ends the test.
		for (int y = 0; y >= -2; y--) {
			for (int x = -1; x <= 1; x++) {
				for (int z = -1; z <= 1; z++) {
					BlockPos pos = topCenter.offset(x, y, z);
					FluidState fluid = level.getFluidState(pos);
					if (!level.getBlockState(pos).is(Blocks.WATER)
						|| !fluid.is(FluidTags.WATER)
						|| !fluid.isSource()
						|| playerWater.contains(pos)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	@Override
	public Set<ContextKey<?>> getReferencedContextParams() {
		// Declares THIS_ENTITY so loot table validation knows this condition reads it.
		return Set.of(LootContextParams.THIS_ENTITY);
	}

	@Override
	public MapCodec<NaturalFishingWaterCondition> codec() {
		return MAP_CODEC;
	}

	/**
	 * Tries only the hook's own block and the one below it. Deeper water is not searched and
	 * yields null.
	 */
	private static BlockPos findTopWaterBlock(ServerLevel level, BlockPos hookPos) {
		if (isFullSourceWater(level, hookPos)) {
			return hookPos;
		}

		BlockPos below = hookPos.below();
		if (isFullSourceWater(level, below)) {
			return below;
		}

		return null;
	}

	private static boolean isFullSourceWater(ServerLevel level, BlockPos pos) {
		FluidState fluid = level.getFluidState(pos);
		// The block and the fluid must both be water and the fluid must be a source, so flowing
		// water fails.
		return level.getBlockState(pos).is(Blocks.WATER) && fluid.is(FluidTags.WATER) && fluid.isSource();
	}

	private NaturalFishingWaterCondition() {
	}
}
