// Stand-in for Minecraft's BuiltInRegistries: the registries filled in code.
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, null);
	public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, null);
	public static final Registry<Fluid> FLUID = new Registry<>(Registries.FLUID, null);
	public static final Registry<MapCodec<? extends LootItemCondition>> LOOT_CONDITION_TYPE = new Registry<>(Registries.LOOT_CONDITION_TYPE, null);

	@SuppressWarnings("unchecked")
	public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
		// Only these four registries exist in this stub, so any other key throws, unlike the
		// game's many built-in registries.
		return (Registry<T>) List.of(ITEM, ENTITY_TYPE, FLUID, LOOT_CONDITION_TYPE).stream()
			.filter(registry -> registry.key().equals(key))
			.findFirst()
			.orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
	}

	private BuiltInRegistries() {
	}
}
