// Stand-in for NeoForge's DamageContainer: a hit's original and current damage and what each reduction took.
package net.neoforged.neoforge.common.damagesource;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
	private final DamageSource source;
	private final float originalDamage;
	private float newDamage;
	private final Map<Reduction, Float> reductions = new EnumMap<>(Reduction.class);

	public DamageContainer(DamageSource source, float originalDamage) {
		this.source = source;
		this.originalDamage = originalDamage;
		this.newDamage = originalDamage;
	}

	public DamageSource getSource() {
		return this.source;
	}

	public float getOriginalDamage() {
		return this.originalDamage;
	}

	public float getNewDamage() {
		return this.newDamage;
	}

	public void setNewDamage(float damage) {
		this.newDamage = damage;
	}

	/** The stand-in host has no shields, so no damage is blocked. */
	public float getBlockedDamage() {
		return 0.0F;
	}

	public float getReduction(Reduction reduction) {
		return this.reductions.getOrDefault(reduction, 0.0F);
	}

	public void setReduction(Reduction reduction, float amount) {
		this.reductions.put(reduction, amount);
	}

	public enum Reduction {
		INVULNERABILITY,
		ARMOR,
		ENCHANTMENTS,
		MOB_EFFECTS,
		ABSORPTION,
		INNATE_RESISTANCE
	}
}
