/*
 * Tests the mod's record of water that players place, and the loot condition that gates its rare
 * fishing books. Source water is recorded when a FLUID_PLACE game event has a player cause. It is
 * dropped on FLUID_PICKUP and kept across a save and reopen of the level. The condition is read
 * from the mod's own loot table JSON and decoded through its registered codec. It is then tested
 * against fishing hooks and a non-hook entity around a pool of source water, with config switches
 * turned off one at a time.
 */
package com.fenvovan.fairfight;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.server.water.PlayerPlacedWaterData;
import com.google.gson.JsonObject;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.junit.jupiter.api.Test;

class WaterFishingTest extends HostTest {
	/**
	 * Kept clear of the pool the other test builds at x and z from -1 to 1.
	 */
	private static final BlockPos PLACED = new BlockPos(9, 64, 9);

	@Test
	void waterAPlayerPlacesIsRecordedUntilPickedUpAndSurvivesSaving() {
		placeWater(this.player, PLACED, Blocks.WATER.defaultBlockState());
		// Each of these two placements differs from the first in one way: this one has no causing
		// entity, and the next one is flowing water rather than a source.
		placeWater(null, new BlockPos(5, 64, 5), Blocks.WATER.defaultBlockState());
		placeWater(this.player, new BlockPos(7, 64, 7), new BlockState(Blocks.WATER, Fluids.FLOWING_WATER.defaultFluidState()));
		PlayerPlacedWaterData placed = PlayerPlacedWaterData.get(this.level);
		assertTrue(placed.contains(PLACED));
		assertFalse(placed.contains(new BlockPos(5, 64, 5)), "no player caused it");
		assertFalse(placed.contains(new BlockPos(7, 64, 7)), "not a source");

		// save writes the data through its codec and reopen builds a new level from it, so the
		// checks below go through a real round trip rather than the same object.
		this.level.save();
		ServerLevel loaded = this.level.reopen();
		assertTrue(PlayerPlacedWaterData.get(loaded).contains(PLACED));
		// A pickup at the same spot with a player cause removes the entry.
		loaded.gameEvent(this.player, GameEvent.FLUID_PICKUP, PLACED);
		assertFalse(PlayerPlacedWaterData.get(loaded).contains(PLACED));
	}

	private void placeWater(Entity cause, BlockPos pos, BlockState water) {
		// Flag 3 combines Minecraft's block-update and send-to-clients flags.
		this.level.setBlock(pos, water, 3);
		// The record is updated from this game event, and its cause decides whether the water
		// counts as placed by a player.
		this.level.gameEvent(cause, GameEvent.FLUID_PLACE, pos);
	}

	@Test
	void rareBooksNeedAHookInAThreeDeepBodyOfNaturalSourceWater() {
		// Fills a 3 by 3 by 3 cube of source water, with x and z from -1 to 1 and y from 60 to 62;
		// hooks stand over its centre column at x 0.5, z 0.5.
		for (int x = -1; x <= 1; x++) {
			for (int y = 60; y <= 62; y++) {
				for (int z = -1; z <= 1; z++) {
					this.level.setBlock(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState(), 3);
				}
			}
		}
		// Hook heights: 62 is inside the top layer, 63 is one block above the surface and still
		// counts, and 64 is two blocks above and does not.
		assertTrue(bites(hookAt(62), condition()));
		assertTrue(bites(hookAt(63), condition()), "one block above the water");
		assertFalse(bites(hookAt(64), condition()));
		// A zombie at the same spot as a hook that passes still fails, so the condition checks the
		// kind of entity and not only its position.
		Mob notAHook = new Mob(EntityType.ZOMBIE, this.level);
		notAHook.setPos(0.5D, 62.5D, 0.5D);
		assertFalse(bites(notAHook, condition()));

		// One player-placed block among the 27 is enough to fail; it is then picked up, so the
		// next case tests only the flowing block.
		placeWater(this.player, new BlockPos(1, 60, -1), Blocks.WATER.defaultBlockState());
		assertFalse(bites(hookAt(62), condition()), "a player placed one block");
		this.level.gameEvent(this.player, GameEvent.FLUID_PICKUP, new BlockPos(1, 60, -1));
		this.level.setBlock(new BlockPos(-1, 61, 1), new BlockState(Blocks.WATER, Fluids.FLOWING_WATER.defaultFluidState()), 3);
		assertFalse(bites(hookAt(62), condition()), "one block is flowing");

		// With the natural-water requirement off, a hook at 80, far above any water, passes, yet
		// each of the two other switches still blocks it.
		CommonConfig.ENABLE_NATURAL_WATER_REQUIREMENT.set(false);
		assertTrue(bites(hookAt(80), condition()));
		CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.set(false);
		assertFalse(bites(hookAt(80), condition()));
		// Restored before turning off the next switch, so each failure has a single cause.
		CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.set(true);
		CommonConfig.ENABLE_RARE_FISHING_ACQUISITION.set(false);
		assertFalse(bites(hookAt(80), condition()));
	}

	private FishingHook hookAt(int y) {
		FishingHook hook = new FishingHook(this.player, this.level);
		// The added 0.5 centres the hook in block y, so hookAt(62) sits inside the top water
		// layer.
		hook.setPos(0.5D, y + 0.5D, 0.5D);
		return hook;
	}

	private static boolean bites(Entity hook, LootItemCondition condition) {
		// The context holds only the entity, as THIS_ENTITY, which is where the condition reads
		// the hook from.
		return condition.test(new LootContext(Map.of(LootContextParams.THIS_ENTITY, hook)));
	}

	/** The condition of the mod's rare book loot table, taken through its registered codec. */
	private static LootItemCondition condition() {
		// Only the first pool's first condition is taken, so the tested condition must stay in
		// that place in the loot table.
		JsonObject pool = Registry.readJson("data/fairfight/loot_table/gameplay/rare_fishing_books.json").getAsJsonArray("pools").get(0).getAsJsonObject();
		JsonObject entry = pool.getAsJsonArray("conditions").get(0).getAsJsonObject();
		// The condition id in the JSON selects the codec from the registry, and the same JSON
		// object supplies the fields it decodes.
		return BuiltInRegistries.LOOT_CONDITION_TYPE.getValue(Identifier.parse(entry.get("condition").getAsString())).decode(entry);
	}
}
