/*
 * Registers the metrics payload as a server-to-client packet whose handler stores it in
 * ClientMetricsState.
 */
package com.fenvovan.fairfight.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Networking {
   private Networking() {
   }

   public static void registerPayloads(RegisterPayloadHandlersEvent event) {
      PayloadRegistrar registrar = event.registrar("2");
      // enqueueWork defers the store to the main game thread instead of running it on the network
      // thread.
      registrar.playToClient(MetricsPayload.TYPE, MetricsPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> ClientMetricsState.update(payload)));
   }
}
