/*
 * Shared base for the tests: it starts FairFight once as a client, and gives each test a new
 * server level and a player named Alex. Before each test the config file is deleted and loaded
 * again, so every test begins from the defaults. The client is then pointed at this level and
 * player, and a login is posted for the player. hit and heal measure changes in health.
 */
package com.fenvovan.fairfight;

import com.mojang.authlib.GameProfile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeEach;

/** Starts FairFight through the stand-in loader as a single-player client, with the default config file. */
abstract class HostTest {
	/**
	 * Static, so the mod starts once for every test class that extends this one.
	 */
	static final ModContainer MOD = StandInLoader.start(Dist.CLIENT);
	static final Path CONFIG = Path.of("config", "fairfight-common.toml");

	final ServerLevel level = new ServerLevel();
	final ServerPlayer player = new ServerPlayer(this.level, new GameProfile(UUID.randomUUID(), "Alex"));

	@BeforeEach
	void startGame() throws IOException {
		// Loading after the delete recreates CONFIG with default values. Saves in the tests write
		// to this file.
		Files.deleteIfExists(CONFIG);
		StandInLoader.loadConfigs();
		Minecraft.getInstance().level = new ClientLevel(this.level);
		Minecraft.getInstance().player = this.player;
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(this.player));
	}

	/** A hit from the attacker (null: no attacker); returns the health the target lost. */
	float hit(LivingEntity target, Entity attacker, float amount) {
		float before = target.getHealth();
		// The attacker is both the direct and the causing entity. Null for both gives a hit with
		// no attacker.
		target.hurtServer(this.level, new DamageSource(DamageTypes.MOB_ATTACK, attacker, attacker), amount);
		// Reads the health change rather than the requested amount, so absorption, caps and NaN
		// all show in the result.
		return before - target.getHealth();
	}

	/** A heal of the test's player; returns the health it gained. */
	float heal(float amount) {
		float before = this.player.getHealth();
		this.player.heal(amount);
		return this.player.getHealth() - before;
	}

	/** What SLF4J's simple logger wrote to standard error while the action ran. */
	static String logged(Runnable action) {
		PrintStream original = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Autoflush is on so that each write reaches the buffer. The finally block restores
		// System.err even if the action throws.
		System.setErr(new PrintStream(captured, true));
		try {
			action.run();
		} finally {
			System.setErr(original);
		}
		return captured.toString();
	}

	Holder<Enchantment> enchantment(ResourceKey<Enchantment> key) {
		// Throws if the key is not in the level's enchantment registry.
		return this.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(key).orElseThrow();
	}
}
