// Stand-in for Minecraft's Player: a living entity with a game profile that can fall-fly.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Concrete here, while Minecraft's Player is abstract.
 */
public class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private boolean fallFlying;

	public Player(Level level, GameProfile gameProfile) {
		super(EntityType.PLAYER, level);
		this.gameProfile = gameProfile;
	}

	public GameProfile getGameProfile() {
		return this.gameProfile;
	}

	@Override
	public UUID getUUID() {
		return this.gameProfile.id();
	}

	public boolean isFallFlying() {
		return this.fallFlying;
	}

	public void startFallFlying() {
		this.fallFlying = true;
	}
}
