// Stand-in for NeoForge's ScreenEvent.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
	private final Screen screen;

	protected ScreenEvent(Screen screen) {
		this.screen = screen;
	}

	public Screen getScreen() {
		return this.screen;
	}

	public abstract static class Render extends ScreenEvent {
		private final GuiGraphicsExtractor guiGraphics;

		protected Render(Screen screen, GuiGraphicsExtractor guiGraphics) {
			super(screen);
			this.guiGraphics = guiGraphics;
		}

		public GuiGraphicsExtractor getGuiGraphics() {
			return this.guiGraphics;
		}

		public static class Post extends Render {
			/**
			 * Carries no mouse position or partial tick, unlike NeoForge's Render.Post.
			 */
			public Post(Screen screen, GuiGraphicsExtractor guiGraphics) {
				super(screen, guiGraphics);
			}
		}
	}
}
