/*
 * Tests the spawn-time enchanting of mob weapons. It adds one hundred armed mobs as fresh entities
 * and collects the set of enchantment levels found on their main hands. Each mob that passes
 * through a fresh spawn gets a persistent flag, so adding it again does not roll again. Mobs added
 * as chunk entities are neither enchanted nor flagged.
 */
package com.fenvovan.fairfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.enchantment.FairFightEnchantments;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;

import org.junit.jupiter.api.Test;

class MobSpawnTest extends HostTest {
	/**
	 * The persistent-data flag that marks a mob's spawn equipment as handled.
	 */
	private static final String PROCESSED = "fairfight:spawn_equipment_processed";

	@Test
	void freshMobsGetTheirWeaponsEnchantmentAtTheSpawnPercent() {
		CommonConfig.RANGED_ARMOR_PIERCING_SPAWN_PERCENT.set(20);
		CommonConfig.MELEE_DISEMBODIED_BLADE_SPAWN_PERCENT.set(20);
		// At 20 %, all 100 mobs stay unenchanted with a chance of only 0.8^100, so both levels 0
		// and 1 appear.
		assertEquals(Set.of(0, 1), levels(spawn(EntityType.SKELETON, Items.BOW), FairFightEnchantments.ARMOR_PIERCING));
		// A zombie with a bow is not eligible for Armor Piercing.
		assertEquals(Set.of(0), levels(spawn(EntityType.ZOMBIE, Items.BOW), FairFightEnchantments.ARMOR_PIERCING), "not a tagged mob");
		assertEquals(Set.of(0, 1), levels(spawn(EntityType.ZOMBIE, Items.IRON_SWORD), FairFightEnchantments.DISEMBODIED_BLADE));

		CommonConfig.RANGED_ARMOR_PIERCING_SPAWN_PERCENT.set(0);
		CommonConfig.MELEE_DISEMBODIED_BLADE_SPAWN_PERCENT.set(0);
		assertEquals(Set.of(0), levels(spawn(EntityType.SKELETON, Items.BOW), FairFightEnchantments.ARMOR_PIERCING));
		assertEquals(Set.of(0), levels(spawn(EntityType.ZOMBIE, Items.IRON_SWORD), FairFightEnchantments.DISEMBODIED_BLADE));
	}

	@Test
	void eachMobIsProcessedOnceAndNotWhenLoadedFromDisk() {
		CommonConfig.MELEE_DISEMBODIED_BLADE_SPAWN_PERCENT.set(20);
		List<Mob> mobs = spawn(EntityType.ZOMBIE, Items.IRON_SWORD);
		for (Mob mob : mobs) {
			assertTrue(mob.getPersistentData().getBooleanOr(PROCESSED, false));
			// A fresh, unenchanted sword followed by a second add: the flag is already set, so no
			// roll happens.
			mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
			this.level.addFreshEntity(mob);
		}
		assertEquals(Set.of(0), levels(mobs, FairFightEnchantments.DISEMBODIED_BLADE), "processed once only");

		List<Mob> loaded = armed(EntityType.ZOMBIE, Items.IRON_SWORD);
		// Adding the mobs as chunk entities treats them as loaded, so they get no enchantment and
		// no flag.
		this.level.addLegacyChunkEntities(loaded.stream().map(mob -> mob));
		assertEquals(Set.of(0), levels(loaded, FairFightEnchantments.DISEMBODIED_BLADE));
		assertFalse(loaded.get(0).getPersistentData().getBooleanOr(PROCESSED, false));
	}

	@Test
	void eitherSwitchOffOnlyMarksTheMobProcessed() {
		CommonConfig.MELEE_DISEMBODIED_BLADE_SPAWN_PERCENT.set(20);
		// One batch is spawned with spawn enchanting off and another with the bypass enchantments
		// off. Both only get the flag, so turning the switches back on does not enchant them
		// later.
		CommonConfig.ENABLE_MOB_SPAWN_ENCHANTMENTS.set(false);
		List<Mob> mobs = spawn(EntityType.ZOMBIE, Items.IRON_SWORD);
		CommonConfig.ENABLE_MOB_SPAWN_ENCHANTMENTS.set(true);
		CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.set(false);
		mobs.addAll(spawn(EntityType.ZOMBIE, Items.IRON_SWORD));
		assertEquals(Set.of(0), levels(mobs, FairFightEnchantments.DISEMBODIED_BLADE));
		assertTrue(mobs.stream().allMatch(mob -> mob.getPersistentData().getBooleanOr(PROCESSED, false)));
	}

	private List<Mob> armed(EntityType<Mob> type, Item weapon) {
		List<Mob> mobs = new ArrayList<>();
		for (int i = 0; i < 100; i++) {
			Mob mob = new Mob(type, this.level);
			mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(weapon));
			mobs.add(mob);
		}
		return mobs;
	}

	private List<Mob> spawn(EntityType<Mob> type, Item weapon) {
		List<Mob> mobs = armed(type, weapon);
		mobs.forEach(this.level::addFreshEntity);
		return mobs;
	}

	private Set<Integer> levels(List<Mob> mobs, ResourceKey<Enchantment> key) {
		Set<Integer> levels = new TreeSet<>();
		// A weapon without the enchantment reports level 0. Set equality ignores the TreeSet's
		// ordering.
		mobs.forEach(mob -> levels.add(mob.getItemBySlot(EquipmentSlot.MAINHAND).getEnchantmentLevel(enchantment(key))));
		return levels;
	}
}
