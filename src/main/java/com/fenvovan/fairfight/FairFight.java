/*
 * Entry point for the fairfight mod: the constructor registers the common config, the loot
 * conditions and a payload-registration listener on the mod event bus. On the client only, it also
 * attaches a settings screen.
 */
package com.fenvovan.fairfight;

import com.fenvovan.fairfight.client.FairFightClient;
import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.loot.FairFightLootConditions;
import com.fenvovan.fairfight.network.Networking;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(FairFight.MOD_ID)
public final class FairFight {
	public static final String MOD_ID = "fairfight";

	public FairFight(IEventBus modBus, ModContainer modContainer) {
		modContainer.registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
		FairFightLootConditions.register(modBus);
		modBus.addListener(Networking::registerPayloads);

		// Client-only check so that the screen code in FairFightClient is reached only on the
		// physical client, never on a dedicated server.
		if (FMLEnvironment.getDist() == Dist.CLIENT) {
			FairFightClient.registerConfigScreen(modContainer);
		}
	}
}
