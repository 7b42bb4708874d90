// Stand-in for Minecraft's CompoundTag: named values kept with an entity.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
	private final Map<String, Object> values = new HashMap<>();

	public void putBoolean(String key, boolean value) {
		this.values.put(key, value);
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return this.values.get(key) instanceof Boolean value ? value : fallback;
	}
}
