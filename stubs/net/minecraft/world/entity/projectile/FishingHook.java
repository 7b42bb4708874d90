// Stand-in for Minecraft's FishingHook: the bobber a player casts.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
	public FishingHook(Player player, Level level) {
		super(EntityType.FISHING_BOBBER, level);
		setOwner(player);
	}
}
