/*
 * Client-side helper that connects the mod's config-screen entry to FairFightSettingsScreen.
 */
package com.fenvovan.fairfight.client;

import com.fenvovan.fairfight.client.gui.FairFightSettingsScreen;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class FairFightClient {
	private FairFightClient() {
	}

	public static void registerConfigScreen(ModContainer modContainer) {
		// The factory ignores the minecraft argument and builds a new screen each time, passing
		// parent so it can return there.
		modContainer.registerExtensionPoint(IConfigScreenFactory.class,
				(IConfigScreenFactory) (minecraft, parent) -> new FairFightSettingsScreen(parent));
	}
}
