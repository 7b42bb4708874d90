// Stand-in for Minecraft's ClientLevel: its clock follows the server level's, as in a single-player game.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final ServerLevel server;

	public ClientLevel(ServerLevel server) {
		super(server.registryAccess());
		this.server = server;
	}

	@Override
	public long getGameTime() {
		return this.server.getGameTime();
	}

	@Override
	public boolean isClientSide() {
		return true;
	}
}
