/*
 * Keeps the latest metrics payload on the client in one static slot; update replaces it and get
 * reads it.
 */
package com.fenvovan.fairfight.network;

public final class ClientMetricsState {
   /**
    * Volatile, so get sees a payload written by another thread.
    */
   private static volatile MetricsPayload metrics = new MetricsPayload(0.0F, 0.0F, 0.9F, 4.0F, 4.0F, 200, 0L, true, true, true);

   private ClientMetricsState() {
   }

   public static MetricsPayload get() {
      return metrics;
   }

   public static void update(MetricsPayload payload) {
      metrics = payload;
   }
}
