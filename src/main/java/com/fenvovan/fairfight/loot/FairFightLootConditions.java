/*
 * Registers the mod's custom loot condition types in the fairfight namespace through a deferred
 * register. register must be given the mod event bus so that natural_fishing_water, whose codec
 * always yields the single NaturalFishingWaterCondition instance, is available to loot tables.
 */
package com.fenvovan.fairfight.loot;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class FairFightLootConditions {
	private static final DeferredRegister<MapCodec<? extends LootItemCondition>> TYPES =
		DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, "fairfight");

	public static final Supplier<MapCodec<NaturalFishingWaterCondition>> NATURAL_FISHING_WATER =
		TYPES.register("natural_fishing_water", () -> NaturalFishingWaterCondition.MAP_CODEC);

	public static void register(IEventBus modBus) {
		TYPES.register(modBus);
	}

	private FairFightLootConditions() {
	}
}
