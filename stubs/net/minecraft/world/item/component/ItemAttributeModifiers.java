// Stand-in for Minecraft's ItemAttributeModifiers: the attribute modifiers an item stack carries.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
	public record Entry(AttributeModifier modifier) {
	}
}
