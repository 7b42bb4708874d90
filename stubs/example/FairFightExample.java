// The example: plays the host's part in a short single-player scene (STANDINS.md) and prints what FairFight did.
package example;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public final class FairFightExample {
	public static void main(String[] args) {
		StandInLoader.start(Dist.CLIENT);
		ServerLevel level = new ServerLevel();
		ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Steve"));
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.level = new ClientLevel(level);
		minecraft.player = player;
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

		player.armorReduction = 0.8F;
		player.enchantmentReduction = 0.5F;
		player.hurtServer(level, new DamageSource(DamageTypes.GENERIC, null, null), 10.0F);
		float afterHit = player.getHealth();
		System.out.printf("A hit of 10.0 HP through 80%% armour and 50%% Protection took %.2f HP%n", 20.0F - afterHit);

		level.advanceTime(20);
		player.heal(0.5F);
		System.out.printf("A heal of 0.5 HP was allowed %.2f HP%n", player.getHealth() - afterHit);

		minecraft.gui.setScreen(new InventoryScreen(player));
		GuiGraphicsExtractor frame = minecraft.renderFrame(0, 0);
		StringBuilder panel = new StringBuilder("Inventory panel:");
		frame.texts.forEach(text -> panel.append(' ').append(text.text()));
		System.out.println(panel);
	}
}
