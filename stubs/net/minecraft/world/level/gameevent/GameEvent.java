// Stand-in for Minecraft's GameEvent: the vanilla game events FairFight listens for.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class GameEvent {
	/**
	 * Not put in a registry here; Minecraft registers each game event.
	 */
	public static final Holder<GameEvent> FLUID_PLACE = register("fluid_place");
	public static final Holder<GameEvent> FLUID_PICKUP = register("fluid_pickup");

	private static Holder<GameEvent> register(String name) {
		return new Holder<>(ResourceKey.create(Registries.GAME_EVENT, Identifier.withDefaultNamespace(name)), new GameEvent());
	}
}
