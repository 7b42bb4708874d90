// Stand-in for NeoForge's PacketDistributor: in a single-player game the same process is the client, so each
// payload goes through its registered codec to the registered client handler.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		PayloadRegistrar.sendToClient(payload);
		for (CustomPacketPayload next : payloads) {
			PayloadRegistrar.sendToClient(next);
		}
	}

	private PacketDistributor() {
	}
}
