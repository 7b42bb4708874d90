// Stand-in for Minecraft's DamageSource: a damage type, the entity that dealt the hit and the one behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class DamageSource {
	private final ResourceKey<DamageType> type;
	private final Entity directEntity;
	private final Entity causingEntity;

	public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
		this.type = type;
		this.directEntity = directEntity;
		this.causingEntity = causingEntity;
	}

	public boolean is(ResourceKey<DamageType> other) {
		return this.type.equals(other);
	}

	public Entity getEntity() {
		return this.causingEntity;
	}

	public Entity getDirectEntity() {
		return this.directEntity;
	}

	public ItemStack getWeaponItem() {
		return this.directEntity == null ? null : this.directEntity.getWeaponItem();
	}

	public String getMsgId() {
		// Returns the key's path; the game returns the damage type's message id instead.
		return this.type.location().getPath();
	}
}
