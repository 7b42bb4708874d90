// Stand-in for NeoForge's PayloadRegistrar: keeps the codec and client handler of each payload type.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
	private static final Map<CustomPacketPayload.Type<?>, ToClient<?>> TO_CLIENT = new ConcurrentHashMap<>();

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		// Replaces an earlier registration of the same type here; NeoForge rejects a duplicate
		// payload id.
		TO_CLIENT.put(type, new ToClient<>(codec, handler));
		return this;
	}

	/** Host side: writes the payload with its codec, reads it back and hands it to the client handler. */
	public static void sendToClient(CustomPacketPayload payload) {
		ToClient<?> registration = TO_CLIENT.get(payload.type());
		if (registration == null) {
			throw new IllegalStateException("No client handler for payload " + payload.type().id());
		}
		registration.deliver(payload);
	}

	private record ToClient<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		@SuppressWarnings("unchecked")
		void deliver(CustomPacketPayload payload) {
			RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
			this.codec.encode(buffer, (T) payload);
			this.handler.handle(this.codec.decode(buffer), Runnable::run);
		}
	}
}
