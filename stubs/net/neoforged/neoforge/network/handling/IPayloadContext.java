// Stand-in for NeoForge's IPayloadContext: runs work on the receiving side's main thread (here, at once).
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadContext {
	void enqueueWork(Runnable task);
}
