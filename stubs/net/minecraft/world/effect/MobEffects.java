// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
	public static final Holder<MobEffect> REGENERATION = new Holder<>(ResourceKey.create(Registries.MOB_EFFECT, Identifier.withDefaultNamespace("regeneration")), new MobEffect());

	private MobEffects() {
	}
}
