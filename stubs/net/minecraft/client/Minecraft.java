// Stand-in for Minecraft's client: the screen, the player, the level and the font, and one host call that
// draws a frame of the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public final Gui gui = new Gui(this);
	public final Font font = new Font();
	public Player player;
	public ClientLevel level;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/** Host side: draws one frame of the open screen and returns what was drawn. */
	public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		Screen screen = this.gui.screen();
		if (screen != null) {
			screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
			NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
		}
		return graphics;
	}
}
