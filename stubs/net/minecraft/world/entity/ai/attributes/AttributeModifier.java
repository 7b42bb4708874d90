// Stand-in for Minecraft's AttributeModifier: known by its id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id) {
}
