// Stand-in for Minecraft's Enchantment: a definition read from a data pack's enchantment JSON.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;

public final class Enchantment {
	private final JsonObject definition;

	public Enchantment(JsonObject definition) {
		this.definition = definition;
	}

	public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
		return !first.equals(second) && !first.value().excludes(second) && !second.value().excludes(first);
	}

	private boolean excludes(Holder<Enchantment> other) {
		JsonElement exclusive = this.definition.get("exclusive_set");
		String id = other.key().location().toString();
		if (exclusive == null) {
			return false;
		}
		if (exclusive.isJsonArray()) {
			for (JsonElement entry : exclusive.getAsJsonArray()) {
				if (entry.getAsString().equals(id)) {
					return true;
				}
			}
			return false;
		}
		return exclusive.getAsString().equals(id);
	}
}
