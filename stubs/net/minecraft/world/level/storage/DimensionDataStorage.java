// Stand-in for Minecraft's DimensionDataStorage: one instance of each saved data type per level; saving keeps
// what each type's codec encodes, and a level loaded again decodes it back.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
	private final Map<Identifier, Object> saved;
	private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

	public DimensionDataStorage(Map<Identifier, Object> saved) {
		this.saved = saved;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		return (T) this.loaded.computeIfAbsent(type, key -> this.saved.containsKey(type.id())
			? type.codec().decode(this.saved.get(type.id()))
			: type.constructor().get());
	}

	public void save() {
		this.loaded.forEach((type, data) -> {
			if (data.isDirty()) {
				this.saved.put(type.id(), encode(type, data));
				data.setDirty(false);
			}
		});
	}

	public DimensionDataStorage reopen() {
		return new DimensionDataStorage(this.saved);
	}

	@SuppressWarnings("unchecked")
	private static <T extends SavedData> Object encode(SavedDataType<T> type, SavedData data) {
		return type.codec().encode((T) data);
	}
}
