// Stand-in for Minecraft's LootItemCondition.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
	MapCodec<? extends LootItemCondition> codec();

	/**
	 * Abstract here; in Minecraft it is a default method that returns an empty set.
	 */
	Set<ContextKey<?>> getReferencedContextParams();
}
