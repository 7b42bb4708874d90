// Stand-in for NeoForge's LivingDamageEvent: Pre comes after every reduction, before health is lowered; Post after.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends LivingEvent {
	private final DamageContainer container;

	protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
		super(entity);
		this.container = container;
	}

	/**
	 * Both phases expose the live container here; in NeoForge only Pre does, and Post holds copied
	 * values.
	 */
	public DamageContainer getContainer() {
		return this.container;
	}

	public DamageSource getSource() {
		return this.container.getSource();
	}

	public float getOriginalDamage() {
		return this.container.getOriginalDamage();
	}

	public float getNewDamage() {
		return this.container.getNewDamage();
	}

	public static class Pre extends LivingDamageEvent {
		public Pre(LivingEntity entity, DamageContainer container) {
			super(entity, container);
		}

		public void setNewDamage(float damage) {
			getContainer().setNewDamage(damage);
		}
	}

	public static class Post extends LivingDamageEvent {
		public Post(LivingEntity entity, DamageContainer container) {
			super(entity, container);
		}
	}
}
