/*
 * Draws a small panel beside the player inventory screen with two meters taken from the latest
 * server metrics. One shows damage reduction against its cap, and the other shows how much of the
 * regeneration budget is used. After each screen render it keeps only the exact inventory screen
 * and places the panel left of the container, or to its right when there is no room. It then draws
 * the frame, the header and two label-and-bar rows. The local config toggle and the payload's own
 * flag must both be on. Regeneration tokens are extrapolated on the client from the game time
 * elapsed since the payload's server time.
 */
package com.fenvovan.fairfight.client;

import com.fenvovan.fairfight.FairFight;
import com.fenvovan.fairfight.config.CommonConfig;
import com.fenvovan.fairfight.network.ClientMetricsState;
import com.fenvovan.fairfight.network.MetricsPayload;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = FairFight.MOD_ID, value = Dist.CLIENT)
public final class InventoryMeters {
	/**
	 * Used for both the value text and the bar fill once a meter reaches its limit, in place of
	 * TEXT and the configured meter colour.
	 */
	private static final int FULL = 0xFFFF3030;
	private static final int SHADOW = 0x8C000000;
	private static final int OUTER_BORDER = 0xFF171B2C;
	private static final int BORDER = 0xFF747DB5;
	private static final int BACKGROUND = 0xED090C17;
	private static final int HEADER_BACKGROUND = 0xD7111525;
	private static final int BAR_BACKGROUND = 0xFF171B2C;
	private static final int BAR_GUIDE = 0xFF303751;
	private static final int TEXT = 0xFFE8EBFF;
	private static final int MUTED = 0xFFA9B0D2;

	/**
	 * The rows inside renderPanel sit at y+20/y+31 and y+43/y+54 with 7-pixel bars, so the last
	 * bar ends at 61, inside PANEL_HEIGHT.
	 */
	private static final int PANEL_WIDTH = 90;
	private static final int PANEL_HEIGHT = 66;
	private static final int PANEL_GAP = 6;

	/**
	 * LOWEST priority makes this handler run after the other Post handlers, so the panel is drawn
	 * after their output.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onScreenRender(ScreenEvent.Render.Post event) {
		if (!CommonConfig.ENABLE_INVENTORY_METERS.get()) {
			return;
		}

		Screen currentScreen = event.getScreen();
		// The exact class comparison leaves out subclasses of InventoryScreen, and the pattern
		// only binds the variable needed for getLeftPos and getImageWidth.
		if (currentScreen.getClass() != InventoryScreen.class || !(currentScreen instanceof AbstractContainerScreen<?> screen)) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		// The level is required below for getGameTime, so the panel is skipped until a world is
		// loaded.
		if (minecraft.gui.screen() != currentScreen || minecraft.player == null || minecraft.level == null) {
			return;
		}

		int x = screen.getLeftPos() - PANEL_WIDTH - PANEL_GAP;
		int y = screen.getTopPos() + PANEL_GAP;
		// Example: with leftPos 50, x = 50 - 90 - 6 = -46, which is below 4, so the panel moves to
		// the right edge of the container image plus the gap.
		if (x < 4) {
			x = screen.getLeftPos() + screen.getImageWidth() + PANEL_GAP;
		}

		MetricsPayload metrics = ClientMetricsState.get();
		if (!metrics.inventoryMetersEnabled()) {
			return;
		}

		GuiGraphicsExtractor graphics = event.getGuiGraphics();
		// Popping in finally keeps the pose stack balanced even if drawing throws.
		graphics.pose().pushMatrix();
		try {
			renderPanel(graphics, minecraft, metrics, x, y);
		} finally {
			graphics.pose().popMatrix();
		}
	}

	private static void renderPanel(GuiGraphicsExtractor graphics, Minecraft minecraft, MetricsPayload metrics, int x, int y) {
		drawFrame(graphics, x, y);
		graphics.text(minecraft.font, "FAIRFIGHT", x + 6, y + 5, TEXT, false);

		String header = "LIMITS";
		graphics.text(minecraft.font, header, x + PANEL_WIDTH - 6 - minecraft.font.width(header), y + 5, MUTED, false);

		// The 0.01 floor prevents dividing by zero in the fill ratio, while the label still shows
		// the raw cap.
		float damageCap = Math.max(0.01F, metrics.damageCap());
		if (metrics.damageGovernorEnabled()) {
			float attempted = clamp01(metrics.attemptedReduction());
			// The 0.0005 tolerance counts values a hair under the cap as full. Example: with cap
			// 0.6 and attempted 0.5996, the row is full and reads "60 / 60 CAP" in FULL colour.
			boolean damageFull = attempted >= damageCap - 0.0005F;
			float damageFill = Math.min(1.0F, attempted / damageCap);
			int attemptedPercent = Math.round(attempted * 100.0F);
			int capPercent = Math.round(metrics.damageCap() * 100.0F);
			String damageValue = damageFull
					? attemptedPercent + " / " + capPercent + " CAP"
					: attemptedPercent + " / " + capPercent + "%";
			drawMetricLabel(graphics, minecraft, "DR", damageValue, x, y + 20, damageFull);
			drawSegmentedBar(graphics, x + 6, y + 31, PANEL_WIDTH - 12, 7, damageFill, damageFull);
		} else {
			drawMetricLabel(graphics, minecraft, "DR", "OFF", x, y + 20, false);
			drawSegmentedBar(graphics, x + 6, y + 31, PANEL_WIDTH - 12, 7, 0.0F, false);
		}

		if (metrics.regenGovernorEnabled()) {
			float capacity = Math.max(0.01F, metrics.regenCapacity());
			// Negative elapsed time, when the client clock is behind the payload, is clamped to
			// zero.
			long elapsed = Math.max(0, minecraft.level.getGameTime() - metrics.serverGameTime());
			// Tokens refill linearly, one full capacity per regenRefillTicks ticks, capped at
			// capacity. Example: with capacity 10, tokens 2, refill 200 and elapsed 50, the result
			// is 2 + 50*10/200 = 4.5. Use is then 0.55 and the label reads "5.5 / 10.0 HP".
			// Math.max(1, ...) guards a refill value of zero.
			float currentTokens = Math.min(capacity, metrics.regenTokens() + elapsed * capacity / Math.max(1, metrics.regenRefillTicks()));
			float regenUse = clamp01(1.0F - (currentTokens / capacity));
			// The meter counts as full when fewer than 0.01 tokens remain.
			boolean regenFull = currentTokens <= 0.01F;
			float used = Math.max(0.0F, capacity - currentTokens);
			String regenValue = String.format(Locale.ROOT, "%.1f / %.1f HP", used, capacity);
			drawMetricLabel(graphics, minecraft, "REG", regenValue, x, y + 43, regenFull);
			drawSegmentedBar(graphics, x + 6, y + 54, PANEL_WIDTH - 12, 7, regenUse, regenFull);
		} else {
			drawMetricLabel(graphics, minecraft, "REG", "OFF", x, y + 43, false);
			drawSegmentedBar(graphics, x + 6, y + 54, PANEL_WIDTH - 12, 7, 0.0F, false);
		}
	}

	/**
	 * Layered fills: a shadow offset by 2, a 1-pixel outer border, an inner border, the
	 * background, a header band down to y+16, then two 1-pixel separator lines.
	 */
	private static void drawFrame(GuiGraphicsExtractor graphics, int x, int y) {
		graphics.fill(x + 2, y + 2, x + PANEL_WIDTH + 2, y + PANEL_HEIGHT + 2, SHADOW);
		graphics.fill(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, OUTER_BORDER);
		graphics.fill(x + 1, y + 1, x + PANEL_WIDTH - 1, y + PANEL_HEIGHT - 1, BORDER);
		graphics.fill(x + 2, y + 2, x + PANEL_WIDTH - 2, y + PANEL_HEIGHT - 2, BACKGROUND);
		graphics.fill(x + 2, y + 2, x + PANEL_WIDTH - 2, y + 16, HEADER_BACKGROUND);
		graphics.fill(x + 5, y + 16, x + PANEL_WIDTH - 5, y + 17, BAR_GUIDE);
		graphics.fill(x + 5, y + 17, x + PANEL_WIDTH - 5, y + 18, 0xFF0B0E18);
	}

	private static void drawMetricLabel(GuiGraphicsExtractor graphics, Minecraft minecraft, String label, String value, int x, int y, boolean full) {
		graphics.text(minecraft.font, label, x + 6, y, MUTED, false);
		int valueColor = full ? FULL : TEXT;
		// Right-aligns the value 6 pixels inside the panel's right edge.
		int valueX = x + PANEL_WIDTH - 6 - minecraft.font.width(value);
		graphics.text(minecraft.font, value, valueX, y, valueColor, false);
	}

	private static void drawSegmentedBar(GuiGraphicsExtractor graphics, int x, int y, int width, int height, float fill, boolean full) {
		graphics.fill(x, y, x + width, y + height, OUTER_BORDER);
		graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, BAR_BACKGROUND);

		int innerX = x + 2;
		int innerY = y + 2;
		int innerWidth = Math.max(0, width - 4);
		int innerHeight = Math.max(0, height - 4);
		// Example: a bar 78 wide has an inner width of 74, and a fill of 0.55 rounds to 41 filled
		// pixels.
		int filledWidth = Math.round(innerWidth * clamp01(fill));
		if (filledWidth > 0 && innerHeight > 0) {
			graphics.fill(innerX, innerY, innerX + filledWidth, innerY + innerHeight, full ? FULL : CommonConfig.inventoryMeterColor());
		}

		int segments = 10;
		for (int segment = 1; segment < segments; segment++) {
			// Nine guides sit at each tenth of the inner width. The range check skips any guide
			// that would land on an edge.
			int guideX = innerX + Math.round(innerWidth * segment / (float) segments);
			if (guideX > innerX && guideX < innerX + innerWidth) {
				graphics.fill(guideX, innerY, guideX + 1, innerY + innerHeight, BAR_GUIDE);
			}
		}
	}

	private static float clamp01(float value) {
		return Math.max(0.0F, Math.min(1.0F, value));
	}

	private InventoryMeters() {
	}
}
