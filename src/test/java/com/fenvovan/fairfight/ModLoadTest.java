/*
 * Checks that the mod loads and hooks itself into the test host. The first test checks that its
 * common config file is written with defaults and re-read after edits. The second checks that its
 * loot condition type, network payload, config screen factory and a login subscriber are
 * registered. Both tests use the config path, mod container and server player that HostTest sets
 * up.
 */
package com.fenvovan.fairfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvovan.fairfight.client.gui.FairFightSettingsScreen;
import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.loot.NaturalFishingWaterCondition;
import com.fenvovan.fairfight.network.ClientMetricsState;
import com.fenvovan.fairfight.network.MetricsPayload;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class ModLoadTest extends HostTest {
	@Test
	void configFileIsWrittenWithDefaultsAndEditedValuesAreReadBack() throws Exception {
		String written = Files.readString(CONFIG);
		assertTrue(written.contains("maxDamageReduction = 0.9"), written);
		assertTrue(written.contains("inventoryMeterColor = \"282E9D\""), written);

		// Two edits: 0.5 is a valid reduction, while 51 lies outside the range the proc percent
		// accepts, as the assertion below expects.
		Files.writeString(CONFIG, written.replace("maxDamageReduction = 0.9", "maxDamageReduction = 0.5")
			.replace("armorBypassProcPercent = 10", "armorBypassProcPercent = 51"));
		// Without this reload the assertions would still see the values read at startup rather
		// than the edited file.
		StandInLoader.loadConfigs();

		assertEquals(0.5D, CommonConfig.MAX_DAMAGE_REDUCTION.get());
		assertEquals(10, CommonConfig.ARMOR_BYPASS_PROC_PERCENT.get(), "out of range goes back to the default");
	}

	@Test
	void lootConditionPayloadConfigScreenAndSubscribersAreRegistered() {
		// The lookup uses the same id that data files name, fairfight:natural_fishing_water, so a
		// loot table using that condition resolves to the mod's codec.
		assertSame(NaturalFishingWaterCondition.MAP_CODEC,
			BuiltInRegistries.LOOT_CONDITION_TYPE.getValue(Identifier.fromNamespaceAndPath("fairfight", "natural_fishing_water")));

		MetricsPayload payload = new MetricsPayload(0.5F, 0.4F, 0.9F, 3.0F, 4.0F, 300, 7L, true, false, true);
		PacketDistributor.sendToPlayer(this.player, payload);
		assertEquals(payload, ClientMetricsState.get());

		// orElseThrow fails the test when no config screen factory was registered.
		IConfigScreenFactory factory = MOD.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
		// A null parent screen is passed, and the factory must still build the settings screen.
		assertInstanceOf(FairFightSettingsScreen.class, factory.createScreen(Minecraft.getInstance(), null));

		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(this.player));
		assertEquals(4.0F, ClientMetricsState.get().regenTokens(), "CommonEvents, found by its annotation, syncs a login");
	}
}
