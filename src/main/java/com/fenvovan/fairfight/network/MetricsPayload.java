/*
 * Carries one snapshot of damage-reduction and regeneration figures, plus three feature toggles,
 * as a custom packet payload identified by the fairfight:metrics type. The writer emits the fields
 * in declaration order, and the reader rebuilds the record from the same sequence.
 */
package com.fenvovan.fairfight.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MetricsPayload(float attemptedReduction, float effectiveReduction, float damageCap, float regenTokens, float regenCapacity, int regenRefillTicks, long serverGameTime, boolean damageGovernorEnabled, boolean regenGovernorEnabled, boolean inventoryMetersEnabled) implements CustomPacketPayload {
   public static final Type<MetricsPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("fairfight", "metrics"));
   /**
    * Floats, the long and the booleans use fixed widths, but regenRefillTicks is a VarInt. A new
    * field must go at the same position in both lambdas, or every later field decodes from the
    * wrong bytes.
    */
   public static final StreamCodec<RegistryFriendlyByteBuf, MetricsPayload> STREAM_CODEC = StreamCodec.of(
      (buffer, payload) -> {
         buffer.writeFloat(payload.attemptedReduction());
         buffer.writeFloat(payload.effectiveReduction());
         buffer.writeFloat(payload.damageCap());
         buffer.writeFloat(payload.regenTokens());
         buffer.writeFloat(payload.regenCapacity());
         buffer.writeVarInt(payload.regenRefillTicks());
         buffer.writeLong(payload.serverGameTime());
         buffer.writeBoolean(payload.damageGovernorEnabled());
         buffer.writeBoolean(payload.regenGovernorEnabled());
         buffer.writeBoolean(payload.inventoryMetersEnabled());
      },
      buffer -> new MetricsPayload(
         buffer.readFloat(),
         buffer.readFloat(),
         buffer.readFloat(),
         buffer.readFloat(),
         buffer.readFloat(),
         buffer.readVarInt(),
         buffer.readLong(),
         buffer.readBoolean(),
         buffer.readBoolean(),
         buffer.readBoolean()
      )
   );

   public Type<? extends CustomPacketPayload> type() {
      return TYPE;
   }
}
