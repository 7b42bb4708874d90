/*
 * Tests the compatibility paths: items and a projectile type are registered under other mods'
 * namespaces, and mod ids are added to ModList for single tests. An absorbed hit shows whether the
 * incoming baseline is kept. With 10 absorption a 10.0 hit normally costs no health. Any health
 * lost shows that the governor worked from the baseline before absorption.
 */
package com.fenvovan.fairfight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvovan.fairfight.compat.QualityEquipmentCompat;
import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.enchantment.FairFightEnchantments;
import com.perigrine3.createcybernetics.api.CyberwareSlot;
import com.perigrine3.createcybernetics.common.capabilities.ModAttachments;
import com.perigrine3.createcybernetics.item.ModItems;
import com.mojang.authlib.GameProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CompatTest extends HostTest {
	/**
	 * Registered once when the class loads, so the checks can match these items by registry id.
	 */
	private static final Item TECH_REBORN_CHESTPLATE = item("techreborn", "nano_chestplate");
	private static final Item POTATO_CANNON = item("create", "potato_cannon");
	private static final EntityType<Projectile> POTATO = Registry.register(BuiltInRegistries.ENTITY_TYPE,
		Identifier.fromNamespaceAndPath("create", "potato_projectile"), new EntityType<>());

	private final Mob attacker = new Mob(EntityType.ZOMBIE, this.level);

	/**
	 * Removes the mod ids added by any test so that later tests run without them.
	 */
	@AfterEach
	void uninstallMods() {
		ModList.get().remove("quality_equipment");
		ModList.get().remove("createcybernetics");
	}

	private static Item item(String namespace, String path) {
		return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath(namespace, path), new Item());
	}

	@Test
	void uniqueTiersWeaponKeepsTheIncomingBaselineSoAbsorptionIsCapped() {
		ItemStack sword = new ItemStack(Items.IRON_SWORD);
		this.attacker.setItemSlot(EquipmentSlot.MAINHAND, sword);
		assertEquals(0.0F, absorbedHit(), "absorption took it all");
		sword.setAttributeModifiers(new ItemAttributeModifiers(List.of(
			new ItemAttributeModifiers.Entry(new AttributeModifier(Identifier.fromNamespaceAndPath("tiered", "legendary"))))));
		// The tiered-namespace modifier triggers the path. 1.0 matches a 10.0 baseline held to the
		// default 0.9 cap.
		assertEquals(1.0F, absorbedHit(), 1.0E-4F);
		CommonConfig.ENABLE_UNIQUE_TIERS_COMPATIBILITY.set(false);
		assertEquals(0.0F, absorbedHit());
	}

	@Test
	void techRebornGearKeepsTheIncomingBaselineAndAFailureOnlyDisablesIt() {
		this.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(TECH_REBORN_CHESTPLATE));
		assertEquals(1.0F, absorbedHit(), 1.0E-4F);
		CommonConfig.ENABLE_TECH_REBORN_COMPATIBILITY.set(false);
		assertEquals(0.0F, absorbedHit());

		CommonConfig.ENABLE_TECH_REBORN_COMPATIBILITY.set(true);
		// The item is never registered, so the lookup fails. The failure is caught and the hit is
		// absorbed as usual.
		this.player.setItemSlot(EquipmentSlot.FEET, new ItemStack(new Item()));
		assertEquals(0.0F, absorbedHit(), "an unregistered item breaks the lookup; the hit goes on");
		this.player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
		// The chestplate is still worn, yet the path stays off after the failure.
		assertEquals(0.0F, absorbedHit(), "disabled for the session");
	}

	private float absorbedHit() {
		// Resets health and absorption before each call so that the results can be compared.
		this.player.setHealth(20.0F);
		this.player.setAbsorptionAmount(10.0F);
		return hit(this.player, this.attacker, 10.0F);
	}

	@Test
	void qualityEquipmentSanitizesDamageAndRegovernsRestoredHealth() {
		ModList.get().add(new ModContainer("quality_equipment"));
		this.player.setHealth(10.0F);
		hit(this.player, null, Float.NaN);
		hit(this.player, null, -5.0F);
		// With quality_equipment loaded, NaN and negative amounts cost no health.
		assertEquals(10.0F, this.player.getHealth());

		// Adds 1.0 health after every damage to this player.
		NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Post event) -> {
			if (event.getEntity() == this.player) {
				this.player.setHealth(this.player.getHealth() + 1.0F);
			}
		});
		this.player.armorReduction = 0.8F;
		this.player.enchantmentReduction = 0.5F;
		this.player.setHealth(20.0F);
		// The governed 1.5 loss minus the governed 0.15 gives 1.35.
		assertEquals(1.35F, hit(this.player, null, 10.0F), 1.0E-4F, "the restored 1.0 is governed down to 0.15");
		this.player.setHealth(10.0F);
		QualityEquipmentCompat.setHealthFromDamageResistance(this.player, 11.0F);
		assertEquals(11.0F, this.player.getHealth(), "no sampled hit to govern: its resistance stands");
		ModList.get().remove("quality_equipment");
		this.player.setHealth(20.0F);
		// Without the mod id, the whole 1.0 stands: 1.5 - 1.0 = 0.5.
		assertEquals(0.5F, hit(this.player, null, 10.0F), 1.0E-4F, "without the mod its resistance stands");
	}

	@Test
	void potatoCannonArmorPiercingCarriesToItsProjectiles() {
		CommonConfig.ARMOR_BYPASS_PROC_PERCENT.set(50);
		Mob target = new Mob(EntityType.SKELETON, this.level);
		target.armorReduction = 0.5F;
		ItemStack cannon = new ItemStack(POTATO_CANNON);
		this.attacker.setItemSlot(EquipmentSlot.MAINHAND, cannon);
		assertEquals(Set.of(5.0F), potatoHits(target));
		cannon.enchant(enchantment(FairFightEnchantments.ARMOR_PIERCING), 1);
		// The cannon's enchantment reaches hits from projectiles owned by the mob holding it,
		// adding the full 10.0 outcome.
		assertEquals(Set.of(5.0F, 10.0F), potatoHits(target));
	}

	private Set<Float> potatoHits(Mob target) {
		Set<Float> taken = new HashSet<>();
		for (int i = 0; i < 60; i++) {
			// Each potato is a new projectile. Its owner is the attacker, and it is the direct
			// entity of the damage source.
			Projectile potato = new Projectile(POTATO, this.level);
			potato.setOwner(this.attacker);
			this.level.addFreshEntity(potato);
			target.setHealth(20.0F);
			target.hurtServer(this.level, new DamageSource(DamageTypes.MOB_ATTACK, potato, this.attacker), 10.0F);
			taken.add(20.0F - target.getHealth());
		}
		return taken;
	}

	@Test
	void titaniumSkullRestoresACanceledWallHitWhileFallFlying() {
		ModList.get().add(new ModContainer("createcybernetics"));
		// Cancels every wall hit in this level, so any damage taken means the hit was restored.
		NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent event) -> {
			if (event.getEntity().level() == this.level && event.getSource().is(DamageTypes.FLY_INTO_WALL)) {
				event.setCanceled(true);
			}
		});
		ServerPlayer withoutSkull = new ServerPlayer(this.level, new GameProfile(UUID.randomUUID(), "Sam"));
		withoutSkull.startFallFlying();
		this.player.getData(ModAttachments.CYBERWARE).install(ModItems.BONEUPGRADES_CYBERSKULL.get(), CyberwareSlot.BONE);
		// The skull is installed, but the player is not fall-flying, so the cancel stands.
		assertEquals(0.0F, wallHit(this.player), "not fall-flying");
		this.player.startFallFlying();
		assertEquals(5.0F, wallHit(this.player));
		// Fall-flying without the skull keeps the hit canceled.
		assertEquals(0.0F, wallHit(withoutSkull));
	}

	private float wallHit(ServerPlayer target) {
		target.setHealth(20.0F);
		target.hurtServer(this.level, new DamageSource(DamageTypes.FLY_INTO_WALL, null, null), 5.0F);
		return 20.0F - target.getHealth();
	}
}
