// Stand-in for Minecraft's Registry: ids and values, tags read from data/<namespace>/tags/<registry>/ on
// the classpath and, for a data-driven registry, values read from data/<namespace>/<registry>/<path>.json.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Function<JsonObject, T> fromData;
	private final Map<Identifier, Holder<T>> byId = new ConcurrentHashMap<>();
	private final Map<T, Identifier> ids = new ConcurrentHashMap<>();
	private final Map<Identifier, Set<Identifier>> tags = new ConcurrentHashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key, Function<JsonObject, T> fromData) {
		this.key = key;
		this.fromData = fromData;
	}

	public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
		registry.add(id, value);
		return value;
	}

	public ResourceKey<? extends Registry<T>> key() {
		return this.key;
	}

	public Optional<Holder<T>> get(ResourceKey<T> valueKey) {
		// Unlike the game, whose registries are filled when data loads, this stub reads an unknown
		// id from a classpath JSON on first lookup; a missing file gives empty and, since
		// computeIfAbsent stores no null, is read again next time.
		return Optional.ofNullable(this.byId.computeIfAbsent(valueKey.location(), this::readValue));
	}

	public T getValue(Identifier id) {
		Holder<T> holder = this.byId.get(id);
		return holder == null ? null : holder.value();
	}

	public Identifier getKey(T value) {
		return this.ids.get(value);
	}

	public boolean is(TagKey<T> tag, T value) {
		Identifier id = getKey(value);
		// Tag members are likewise read from the classpath on first use and then cached.
		return id != null && this.tags.computeIfAbsent(tag.location(), this::readTag).contains(id);
	}

	private Holder<T> add(Identifier id, T value) {
		Holder<T> holder = new Holder<>(ResourceKey.create(this.key, id), value);
		this.byId.put(id, holder);
		this.ids.put(value, id);
		return holder;
	}

	private Holder<T> readValue(Identifier id) {
		JsonObject json = this.fromData == null ? null : readJson("data/" + id.getNamespace() + "/" + this.key.location().getPath() + "/" + id.getPath() + ".json");
		if (json == null) {
			return null;
		}
		T value = this.fromData.apply(json);
		this.ids.put(value, id);
		return new Holder<>(ResourceKey.create(this.key, id), value);
	}

	private Set<Identifier> readTag(Identifier tag) {
		Set<Identifier> members = new HashSet<>();
		JsonObject json = readJson("data/" + tag.getNamespace() + "/tags/" + this.key.location().getPath() + "/" + tag.getPath() + ".json");
		if (json != null) {
			for (JsonElement entry : json.getAsJsonArray("values")) {
				String id = entry.getAsString();
				if (id.startsWith("#")) {
					members.addAll(readTag(Identifier.parse(id.substring(1))));
				} else {
					members.add(Identifier.parse(id));
				}
			}
		}
		return members;
	}

	/** Host side: a JSON object from the classpath, or null when there is no such resource. */
	public static JsonObject readJson(String resource) {
		try (InputStream in = Registry.class.getClassLoader().getResourceAsStream(resource)) {
			return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException failure) {
			throw new UncheckedIOException(failure);
		}
	}
}
