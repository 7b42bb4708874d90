// Stand-in for FML's FMLEnvironment: the dist the host was started as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
	/**
	 * Fixed default here; FML sets it from the side actually launched.
	 */
	static Dist dist = Dist.DEDICATED_SERVER;

	public static Dist getDist() {
		return dist;
	}

	private FMLEnvironment() {
	}
}
