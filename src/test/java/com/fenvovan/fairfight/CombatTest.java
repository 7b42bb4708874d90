/*
 * Tests the damage governor, the armour-bypass enchantment procs, the budget for small passive
 * heals, and the resets of these limiters on totem use, death, logout and revival. Every check
 * goes through HostTest's hit and heal, which return the health lost or gained. Each test starts
 * from default config values, because HostTest recreates the config file before each test.
 */
package com.fenvovan.fairfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.enchantment.FairFightEnchantments;
import com.fenvovan.fairfight.network.ClientMetricsState;
import com.fenvovan.fairfight.network.MetricsPayload;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class CombatTest extends HostTest {
	@Test
	void governorCapsTotalReductionAndScalesProtection() {
		this.player.armorReduction = 0.8F;
		this.player.enchantmentReduction = 0.5F;
		// 10 -> 2 after armour -> 1 after Protection; half of Protection's 1 comes back, above the 90 % cap
		assertEquals(1.5F, hit(this.player, null, 10.0F), 1.0E-4F);

		this.player.armorReduction = 0.95F;
		// Armour 0.95 alone passes 0.9, so the cap holds the loss to 1.0.
		assertEquals(1.0F, hit(this.player, null, 10.0F), 1.0E-4F, "the cap wins over the multiplier");
		CommonConfig.MAX_DAMAGE_REDUCTION.set(0.5D);
		assertEquals(5.0F, hit(this.player, null, 10.0F), 1.0E-4F);

		CommonConfig.ENABLE_DAMAGE_GOVERNOR.set(false);
		// 10 * 0.05 * 0.5 = 0.25, with no governor.
		assertEquals(0.25F, hit(this.player, null, 10.0F), 1.0E-4F, "as the host computed it");
	}

	@Test
	void zeroOrNaNDamageIsLeftAloneAndDiagnosticsAreLogged() {
		this.player.armorReduction = 0.8F;
		assertEquals(0.0F, hit(this.player, null, 0.0F));
		hit(this.player, null, Float.NaN);
		// NaN is passed on untouched, so the health itself becomes NaN.
		assertTrue(Float.isNaN(this.player.getHealth()));

		// Restores a real health after the NaN hit, before the logged check.
		this.player.setHealth(20.0F);
		CommonConfig.ENABLE_DIAGNOSTIC_LOGGING.set(true);
		String log = logged(() -> hit(this.player, null, 10.0F));
		assertTrue(log.contains("FairFight damage player=Alex") && log.contains("baseline=10.0"), log);
	}

	@Test
	void armorBypassProcRestoresTheBaselineForAnyTarget() {
		Mob attacker = new Mob(EntityType.ZOMBIE, this.level);
		ItemStack sword = new ItemStack(Items.IRON_SWORD);
		sword.enchant(enchantment(FairFightEnchantments.DISEMBODIED_BLADE), 1);
		attacker.setItemSlot(EquipmentSlot.MAINHAND, sword);
		Mob target = new Mob(EntityType.SKELETON, this.level);
		target.armorReduction = 0.5F;
		// With a 50 % proc, the mob takes either its armoured 5.0 or the full 10.0, and the player
		// takes 2.0 or 10.0.
		this.player.armorReduction = 0.8F;

		CommonConfig.ARMOR_BYPASS_PROC_PERCENT.set(50);
		assertEquals(Set.of(5.0F, 10.0F), outcomes(target, attacker));
		assertEquals(Set.of(2.0F, 10.0F), outcomes(this.player, attacker));

		CommonConfig.ARMOR_BYPASS_PROC_PERCENT.set(0);
		// A zero chance, or the master switch off, leaves only the armoured outcome.
		assertEquals(Set.of(5.0F), outcomes(target, attacker));
		CommonConfig.ARMOR_BYPASS_PROC_PERCENT.set(50);
		CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS.set(false);
		assertEquals(Set.of(5.0F), outcomes(target, attacker));
	}

	@Test
	void procChanceGrowsOnePercentPerLevelAboveTheFirst() {
		assertEquals(0, FairFightEnchantments.procPercentForLevel(0));
		assertEquals(10, FairFightEnchantments.procPercentForLevel(1));
		// Level 1 gives 10 and each level above it adds one, so level 3 gives 12.
		assertEquals(12, FairFightEnchantments.procPercentForLevel(3));
	}

	private Set<Float> outcomes(LivingEntity target, Mob attacker) {
		Set<Float> taken = new HashSet<>();
		// Sixty tries at 50 % miss one of the two outcomes with a chance of only 2 * 0.5^60.
		// Health is reset each time, so a 10.0 hit never kills.
		for (int i = 0; i < 60; i++) {
			target.setHealth(20.0F);
			taken.add(hit(target, attacker, 10.0F));
		}
		return taken;
	}

	@Test
	void smallHealsDrawFromABudgetThatRefills() {
		this.player.setHealth(10.0F);
		// Four 1.0 heals use up the 4.0 capacity. A 2.0 heal is above the 1.0 threshold, so it is
		// not limited.
		for (int i = 0; i < 4; i++) {
			assertEquals(1.0F, heal(1.0F));
		}
		assertEquals(0.0F, heal(1.0F));
		assertEquals(2.0F, heal(2.0F), "above the threshold");

		// Half of the 200-tick refill time restores half of the 4.0 capacity, 2.0. A 1.0 and a 0.5
		// heal leave 0.5, so the next 1.0 request gets only 0.5.
		this.level.advanceTime(100);
		assertEquals(1.5F, heal(1.0F) + heal(0.5F));
		assertEquals(0.5F, heal(1.0F));

		CommonConfig.ENABLE_DIAGNOSTIC_LOGGING.set(true);
		assertTrue(logged(() -> heal(1.0F)).contains("FairFight heal player=Alex requested=1.0 allowed=0.0"));
	}

	@Test
	void fullHealthRegenerationTicksAndTheSwitchBypassTheBudget() {
		// These heals happen at full health and gain nothing. The budget is still full when health
		// drops to 10.
		for (int i = 0; i < 4; i++) {
			heal(1.0F);
		}
		this.player.setHealth(10.0F);
		for (int i = 0; i < 4; i++) {
			assertEquals(1.0F, heal(1.0F), "heals at full health took nothing");
		}

		// A duration of 100 lands on the effect's heal interval and 99 does not. The off-interval
		// heal draws from the budget that the four heals above emptied.
		this.player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0));
		assertEquals(1.0F, heal(1.0F), "a Regeneration tick");
		this.player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 99, 0));
		assertEquals(0.0F, heal(1.0F), "off the effect's interval");
		this.player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0));
		CommonConfig.REGENERATION_EFFECT_BYPASSES_CAP.set(false);
		assertEquals(0.0F, heal(1.0F));

		CommonConfig.ENABLE_PASSIVE_HEALING_GOVERNOR.set(false);
		assertEquals(1.0F, heal(1.0F));
	}

	@Test
	void totemAndCanceledDeathResetTheLimiters() {
		useUpBudget();
		this.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
		hit(this.player, null, 30.0F);
		assertEquals(1.0F, this.player.getHealth());
		assertEquals(1.0F, heal(1.0F), "the totem refilled the budget");

		useUpBudget();
		// Cancels only this player's death, so other entities still die normally.
		NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> event.setCanceled(event.getEntity() == this.player));
		hit(this.player, null, 30.0F);
		// Sets a known health after the canceled death so that the heal can be measured.
		this.player.setHealth(10.0F);
		assertEquals(1.0F, heal(1.0F), "the canceled death refilled the budget");
	}

	@Test
	void deathAndLogoutDropTheStateAndRevivalResetsOnlyWhenConfigured() {
		CommonConfig.RESET_LIMITERS_ON_REVIVAL.set(false);
		useUpBudget();
		this.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
		hit(this.player, null, 30.0F);
		// With revival resets off, the totem leaves the spent budget empty.
		assertEquals(0.0F, heal(1.0F));

		// The totem was used by the previous hit, so this hit kills the player.
		hit(this.player, null, 30.0F);
		this.player.setHealth(10.0F);
		assertEquals(1.0F, heal(1.0F), "death dropped the spent budget");

		useUpBudget();
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this.player));
		assertEquals(1.0F, heal(1.0F), "logout dropped the spent budget");
	}

	private void useUpBudget() {
		this.player.setHealth(10.0F);
		// Health is reset after each heal so that only the budget decides whether a 1.0 heal
		// succeeds. The loop ends when nothing is allowed.
		while (heal(1.0F) > 0.0F) {
			this.player.setHealth(10.0F);
		}
	}

	@Test
	void hitsAndLimitedHealsReachTheClientOnlyWithMetersOn() {
		this.player.armorReduction = 0.8F;
		this.player.enchantmentReduction = 0.5F;
		hit(this.player, null, 10.0F);
		// Attempted 0.9 is above the effective 0.85. One 1.0 heal leaves 3.0 of 4.0 tokens.
		assertEquals(0.9F, ClientMetricsState.get().attemptedReduction(), 1.0E-4F);
		assertEquals(0.85F, ClientMetricsState.get().effectiveReduction(), 1.0E-4F);
		heal(1.0F);
		assertEquals(3.0F, ClientMetricsState.get().regenTokens(), 1.0E-4F);

		CommonConfig.ENABLE_INVENTORY_METERS.set(false);
		MetricsPayload before = ClientMetricsState.get();
		hit(this.player, null, 10.0F);
		heal(1.0F);
		// With meters off, nothing reaches the client, so the very same payload object remains.
		assertSame(before, ClientMetricsState.get());
	}
}
