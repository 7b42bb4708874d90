// Stand-in for FML's ModConfig: the kinds of config file.
package net.neoforged.fml.config;

public final class ModConfig {
	public enum Type {
		/**
		 * Only COMMON here; FML also has CLIENT, SERVER and STARTUP.
		 */
		COMMON
	}

	private ModConfig() {
	}
}
