// Stand-in for FML's ModList: the mods the host was told are present.
package net.neoforged.fml;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
	private static final ModList INSTANCE = new ModList();

	private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return this.mods.containsKey(modId);
	}

	/** Host side: a mod is installed. */
	public void add(ModContainer container) {
		this.mods.put(container.getModId(), container);
	}

	/** Host side: a mod is no longer installed. */
	public void remove(String modId) {
		this.mods.remove(modId);
	}
}
