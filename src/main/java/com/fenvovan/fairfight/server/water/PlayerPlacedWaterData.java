/*
 * Holds a set of block positions as saved data for a level: get returns the level storage's
 * instance of this type, creating an empty one when none exists, and add and remove call setDirty
 * only when the set really changes, so calls that change nothing do not mark it for saving.
 */
package com.fenvovan.fairfight.server.water;

import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class PlayerPlacedWaterData extends SavedData {
	/**
	 * Saves the set as a list in the set's iteration order; loading adds every listed position, so
	 * repeated entries collapse into one.
	 */
	private static final Codec<PlayerPlacedWaterData> CODEC = BlockPos.CODEC.listOf()
		.xmap(PlayerPlacedWaterData::new, data -> List.copyOf(data.positions));
	private static final SavedDataType<PlayerPlacedWaterData> TYPE = new SavedDataType<>(
		Identifier.fromNamespaceAndPath("fairfight", "player_placed_water"), PlayerPlacedWaterData::new, CODEC);

	private final Set<BlockPos> positions = new HashSet<>();

	private PlayerPlacedWaterData() {
	}

	private PlayerPlacedWaterData(List<BlockPos> positions) {
		this.positions.addAll(positions);
	}

	public static PlayerPlacedWaterData get(ServerLevel level) {
		return level.getDataStorage().computeIfAbsent(TYPE);
	}

	public void add(BlockPos pos) {
		if (this.positions.add(pos)) {
			setDirty();
		}
	}

	public void remove(BlockPos pos) {
		if (this.positions.remove(pos)) {
			setDirty();
		}
	}

	public boolean contains(BlockPos pos) {
		return this.positions.contains(pos);
	}
}
