// Stand-in for Minecraft's Component: literal and translated text, appended in order; translations come
// from the assets/<namespace>/lang/en_us.json files the host loads.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

public final class Component {
	private static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

	private final String text;
	private final boolean translatable;
	private final List<Component> siblings = new ArrayList<>();

	private Component(String text, boolean translatable) {
		this.text = text;
		this.translatable = translatable;
	}

	public static Component literal(String text) {
		return new Component(text, false);
	}

	public static Component translatable(String key) {
		return new Component(key, true);
	}

	public static Component empty() {
		return literal("");
	}

	public Component append(String text) {
		return append(literal(text));
	}

	public Component append(Component sibling) {
		this.siblings.add(sibling);
		return this;
	}

	public String getString() {
		StringBuilder builder = new StringBuilder(this.translatable ? LANGUAGE.getOrDefault(this.text, this.text) : this.text);
		this.siblings.forEach(sibling -> builder.append(sibling.getString()));
		return builder.toString();
	}

	/** Host side: adds a namespace's English language file. */
	public static void loadLanguage(String namespace) {
		// Only the English file of each named namespace is read, and a missing one is skipped;
		// Minecraft fills its table from all loaded packs for the chosen language.
		JsonObject json = Registry.readJson("assets/" + namespace + "/lang/en_us.json");
		if (json != null) {
			json.entrySet().forEach(entry -> LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
		}
	}
}
