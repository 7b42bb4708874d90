// Stand-in for Minecraft's AttributeModifier: an id and an amount.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount) {
}
