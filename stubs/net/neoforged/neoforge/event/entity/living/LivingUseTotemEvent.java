// Stand-in for NeoForge's LivingUseTotemEvent: a held totem is about to save the entity; canceled, it does not.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingUseTotemEvent extends LivingEvent implements ICancellableEvent {
	private final DamageSource source;
	private final ItemStack totem;

	public LivingUseTotemEvent(LivingEntity entity, DamageSource source, ItemStack totem) {
		super(entity);
		this.source = source;
		this.totem = totem;
	}

	public DamageSource getSource() {
		return this.source;
	}

	public ItemStack getTotem() {
		return this.totem;
	}
}
