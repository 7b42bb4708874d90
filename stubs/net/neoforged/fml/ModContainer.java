// Stand-in for FML's ModContainer: a loaded mod with its configs and extension points.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Concrete here; FML's ModContainer is abstract and is built by the loader.
 */
public class ModContainer {
	private final String modId;
	private final Map<String, ModConfigSpec> configs = new LinkedHashMap<>();
	private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

	public ModContainer(String modId) {
		this.modId = modId;
	}

	public String getModId() {
		return this.modId;
	}

	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		this.configs.put(this.modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml", spec);
	}

	/** Host side: the registered configs by file name. */
	public Map<String, ModConfigSpec> getConfigs() {
		return this.configs;
	}

	public <T> void registerExtensionPoint(Class<T> point, T extension) {
		this.extensionPoints.put(point, extension);
	}

	public <T> Optional<T> getCustomExtension(Class<T> point) {
		return Optional.ofNullable(point.cast(this.extensionPoints.get(point)));
	}
}
