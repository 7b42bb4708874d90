// Stand-in for Minecraft's LivingEntity: health, equipment, effects and the game's damage and heal order
// with NeoForge's events (STANDINS.md). Armour, Protection and effects are plain fractions set by the caller.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingUseTotemEvent;

public class LivingEntity extends Entity {
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
	private float health = 20.0F;
	private float absorption;
	public float armorReduction;
	public float enchantmentReduction;
	public float effectReduction;

	public LivingEntity(EntityType<?> type, Level level) {
		super(type, level);
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		this.equipment.put(slot, stack);
	}

	@Override
	public ItemStack getWeaponItem() {
		return getItemBySlot(EquipmentSlot.MAINHAND);
	}

	public float getHealth() {
		return this.health;
	}

	public void setHealth(float health) {
		this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
	}

	public float getMaxHealth() {
		// Fixed at 20 here; the game reads the max-health attribute.
		return 20.0F;
	}

	public boolean isDeadOrDying() {
		return this.health <= 0.0F;
	}

	public void setAbsorptionAmount(float absorption) {
		this.absorption = absorption;
	}

	public void addEffect(MobEffectInstance effect) {
		this.effects.put(effect.getEffect(), effect);
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return this.effects.get(effect);
	}

	public void heal(float amount) {
		LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
		if (!event.isCanceled() && event.getAmount() > 0.0F) {
			setHealth(getHealth() + event.getAmount());
		}
	}

	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		DamageContainer container = new DamageContainer(source, amount);
		if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) {
			return false;
		}

		// Each step removes a set fraction of what is left, unlike the game's armour, enchantment
		// and effect formulas: 10 damage with 0.4, 0.25 and 0 becomes 6, then 4.5, then 4.5.
		float damage = reduce(container, DamageContainer.Reduction.ARMOR, container.getNewDamage(), this.armorReduction);
		damage = reduce(container, DamageContainer.Reduction.ENCHANTMENTS, damage, this.enchantmentReduction);
		damage = reduce(container, DamageContainer.Reduction.MOB_EFFECTS, damage, this.effectReduction);
		float absorbed = damage > 0.0F ? Math.min(damage, this.absorption) : 0.0F;
		this.absorption -= absorbed;
		container.setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
		container.setNewDamage(damage - absorbed);

		NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
		setHealth(getHealth() - container.getNewDamage());
		NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
		if (isDeadOrDying()) {
			die();
		}
		return true;
	}

	private static float reduce(DamageContainer container, DamageContainer.Reduction reduction, float damage, float fraction) {
		float reduced = damage * fraction;
		container.setReduction(reduction, reduced);
		return damage - reduced;
	}

	private void die() {
		for (EquipmentSlot hand : new EquipmentSlot[] {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
			ItemStack totem = getItemBySlot(hand);
			if (totem.is(Items.TOTEM_OF_UNDYING)) {
				if (!NeoForge.EVENT_BUS.post(new LivingUseTotemEvent(this, totem)).isCanceled()) {
					totem.shrink(1);
					// A totem here only shrinks and sets health to 1; the game also clears effects
					// and grants regeneration, absorption and fire resistance.
					setHealth(1.0F);
					return;
				}
			}
		}
		NeoForge.EVENT_BUS.post(new LivingDeathEvent(this));
	}
}
