// Stand-in for Minecraft's EntityType: a kind of entity, known by the id it is registered with.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;

public final class EntityType<T extends Entity> {
	public static final EntityType<Player> PLAYER = register("player");
	/**
	 * Minecraft types SKELETON as EntityType<Skeleton> and ZOMBIE as EntityType<Zombie>; here both
	 * give only Mob.
	 */
	public static final EntityType<Mob> SKELETON = register("skeleton");
	public static final EntityType<Mob> ZOMBIE = register("zombie");
	public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber");

	private static <T extends Entity> EntityType<T> register(String name) {
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>());
	}
}
