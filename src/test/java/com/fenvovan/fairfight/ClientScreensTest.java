/*
 * Tests the client screens: the meter panel drawn over the inventory, the settings screen from the
 * mod's IConfigScreenFactory, and its colour picker. Each test puts a screen on Minecraft's gui.
 * It then reads the texts and fills that GuiGraphicsExtractor recorded for one frame, or the
 * widgets' messages. Config values and the saved CONFIG file are checked afterwards. Widgets are
 * found by the start of their label, and press and click send a left-button press followed by a
 * release at a point on the widget.
 */
package com.fenvovan.fairfight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvovan.fairfight.client.gui.FairFightColorPickerScreen;
import com.fenvovan.fairfight.client.gui.FairFightSettingsScreen;
import com.fenvovan.fairfight.config.CommonConfig;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class ClientScreensTest extends HostTest {
	private final Minecraft minecraft = Minecraft.getInstance();

	@Test
	void inventoryPanelShowsWhatTheServerSent() {
		// Armour 0.8 with Protection 0.5 attempts 1 - 0.2 * 0.5 = 0.9, which reaches the default
		// 0.9 cap, so the line reads "CAP" and the bar is red.
		this.player.armorReduction = 0.8F;
		this.player.enchantmentReduction = 0.5F;
		hit(this.player, null, 10.0F);
		// Health drops to 10 because heals at full health take nothing from the budget. The one
		// 1.0 heal then shows as 1.0 of the 4.0 capacity.
		this.player.setHealth(10.0F);
		heal(1.0F);
		GuiGraphicsExtractor frame = draw(new InventoryScreen(this.player));
		assertEquals(List.of("FAIRFIGHT", "LIMITS", "DR", "90 / 90 CAP", "REG", "1.0 / 4.0 HP"), texts(frame));
		assertTrue(filled(frame, 0xFFFF3030), "a full bar is red");
		assertTrue(filled(frame, 0xFF282E9D), "the regen bar in the meter colour");
	}

	@Test
	void panelBelowTheCapWithGovernorsOffAndNowhereElse() {
		this.player.armorReduction = 0.5F;
		hit(this.player, null, 10.0F);
		GuiGraphicsExtractor frame = draw(new InventoryScreen(this.player));
		// Armour alone attempts 0.5, below the cap, so the line ends in "%" instead of "CAP" and
		// nothing is drawn red.
		assertEquals(List.of("FAIRFIGHT", "LIMITS", "DR", "50 / 90%", "REG", "0.0 / 4.0 HP"), texts(frame));
		assertFalse(filled(frame, 0xFFFF3030));
		CommonConfig.MAX_DAMAGE_REDUCTION.set(0.0D);
		hit(this.player, null, 10.0F);
		// Another hit under a zero cap shows the attempted 50 against a cap of 0.
		assertEquals("50 / 0 CAP", texts(draw(new InventoryScreen(this.player))).get(3), "a cap of none");

		CommonConfig.ENABLE_DAMAGE_GOVERNOR.set(false);
		CommonConfig.ENABLE_PASSIVE_HEALING_GOVERNOR.set(false);
		hit(this.player, null, 1.0F);
		assertEquals(List.of("FAIRFIGHT", "LIMITS", "DR", "OFF", "REG", "OFF"), texts(draw(new InventoryScreen(this.player))));
		// A container screen that is not an InventoryScreen gets no panel at all.
		assertEquals(List.of(), texts(draw(new AbstractContainerScreen<Player>(Component.empty()) {
		})));
		CommonConfig.ENABLE_INVENTORY_METERS.set(false);
		assertEquals(List.of(), texts(draw(new InventoryScreen(this.player))));
	}

	@Test
	void settingsScreenTogglesSlidesScrollsAndSavesOnDone() throws Exception {
		Screen parent = new InventoryScreen(this.player);
		Screen settings = openSettings(parent);
		assertEquals(23, settings.children().size());
		assertEquals("Max Damage Reduction: 90%", row(settings, "Max Damage").getMessage().getString());
		// The default 200 ticks is shown as seconds.
		assertEquals("Regen Refill Time: 10 Seconds", row(settings, "Regen Refill").getMessage().getString());

		// A press in the middle of a toggle button flips it, here from on to off.
		press(settings, "Inventory Meters", 0.5D);
		assertEquals("Inventory Meters: OFF", row(settings, "Inventory Meters").getMessage().getString());
		// A press at the slider's left end reaches the range minimum, and a press at its right end
		// reaches the spec's 0.99 maximum.
		press(settings, "Max Damage Reduction", 0.0D);
		assertEquals(0.0D, CommonConfig.MAX_DAMAGE_REDUCTION.get());
		press(settings, "Max Damage Reduction", 1.0D);
		assertEquals(0.99D, CommonConfig.MAX_DAMAGE_REDUCTION.get(), 1.0E-9D);
		// This row is still below the visible part of the list, so the press does nothing.
		press(settings, "Diagnostic Logging", 0.5D);
		assertFalse(CommonConfig.ENABLE_DIAGNOSTIC_LOGGING.get(), "below the visible rows");
		// row reads each widget's position after the scroll, so later presses land on the moved
		// rows.
		settings.mouseScrolled(200.0D, 100.0D, 0.0D, -1.0D);
		press(settings, "Regen Refill Time", 0.0D);
		assertEquals(1, CommonConfig.REGEN_REFILL_TICKS.get());
		press(settings, "Regen Refill Time", 1.0D);
		assertEquals(72000, CommonConfig.REGEN_REFILL_TICKS.get());

		// A large scroll brings the last row into view, so the same press now toggles logging on.
		settings.mouseScrolled(200.0D, 100.0D, 0.0D, -20.0D);
		press(settings, "Diagnostic Logging", 0.5D);
		assertTrue(CommonConfig.ENABLE_DIAGNOSTIC_LOGGING.get());

		// Done returns to the parent screen and writes the file, which holds both changes.
		press(settings, "Done", 0.5D);
		assertSame(parent, this.minecraft.gui.screen());
		String saved = Files.readString(CONFIG);
		assertTrue(saved.contains("enableInventoryMeters = false") && saved.contains("regenRefillTicks = 72000"), saved);
	}

	@Test
	void resetToDefaultsRestoresAndSavesEveryDefault() throws Exception {
		CommonConfig.ENABLE_DAMAGE_GOVERNOR.set(false);
		CommonConfig.ARMOR_BYPASS_PROC_PERCENT.set(40);
		CommonConfig.INVENTORY_METER_COLOR.set("00FF00");
		// Opened without a parent; after the reset the settings screen stays open.
		press(openSettings(null), "Reset to Defaults", 0.5D);
		assertTrue(CommonConfig.ENABLE_DAMAGE_GOVERNOR.get());
		assertEquals(10, CommonConfig.ARMOR_BYPASS_PROC_PERCENT.get());
		assertEquals("282E9D", CommonConfig.INVENTORY_METER_COLOR.get());
		assertTrue(Files.readString(CONFIG).contains("armorBypassProcPercent = 10"));
		assertInstanceOf(FairFightSettingsScreen.class, this.minecraft.gui.screen());
	}

	@Test
	void colourPickerTakesTheSquareTheHueBarAndPastedHex() throws Exception {
		press(openSettings(null), "Meter Color", 0.5D);
		Screen picker = assertInstanceOf(FairFightColorPickerScreen.class, this.minecraft.gui.screen());
		// The point (x, y) is the top-left corner of the picker's square: no saturation at full
		// brightness.
		int x = picker.width / 2 - 150;
		int y = 42;
		click(picker, x, y);
		assertEquals("FFFFFF", CommonConfig.INVENTORY_METER_COLOR.get(), "no saturation, full brightness");
		picker.mouseClicked(new MouseButtonEvent(x, y + 64, 0), false);
		// The drag ends up and to the right of the square and lands on full saturation at full
		// brightness. The click at y + 142 then sets hue 0, giving FF0000.
		picker.mouseDragged(new MouseButtonEvent(x + 300, y - 30, 0), 300.0D, -94.0D);
		click(picker, x, y + 142);
		assertEquals("FF0000", CommonConfig.INVENTORY_METER_COLOR.get(), "dragged to full saturation, then hue 0");
		picker.mouseClicked(new MouseButtonEvent(x, y + 142, 0), false);
		// Dragging along the hue bar to hue 0.5 gives 00FFFF through hsvToRgb.
		picker.mouseDragged(new MouseButtonEvent(x + 64, y + 142, 0), 64.0D, 0.0D);
		assertEquals("00FFFF", CommonConfig.INVENTORY_METER_COLOR.get(), "half way along the hue bar");

		// The hex field is the picker's first child.
		EditBox hex = (EditBox) picker.children().get(0);
		// The three-digit short form expands to 00FF00.
		hex.setValue("#0F0");
		assertEquals("00FF00", CommonConfig.INVENTORY_METER_COLOR.get());
		hex.setValue("#12");
		hex.setValue("0x12345G");
		assertEquals("00FF00", CommonConfig.INVENTORY_METER_COLOR.get(), "incomplete or invalid values are ignored");
		// Eight digits: the leading 80 byte is dropped, leaving FF8000.
		hex.setValue("0x80FF8000");
		assertEquals("FF8000", CommonConfig.INVENTORY_METER_COLOR.get());

		press(picker, "Done", 0.5D);
		// The settings row shows the colour with a "#" prefix.
		assertEquals("Meter Color: #FF8000", row(this.minecraft.gui.screen(), "Meter Color").getMessage().getString());
		assertTrue(Files.readString(CONFIG).contains("inventoryMeterColor = \"FF8000\""));
	}

	private Screen openSettings(Screen parent) {
		// Looks up the config screen factory registered on MOD's container and opens its screen
		// with the given parent, which may be null.
		this.minecraft.gui.setScreen(MOD.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(this.minecraft, parent));
		return this.minecraft.gui.screen();
	}

	private GuiGraphicsExtractor draw(Screen screen) {
		this.minecraft.gui.setScreen(screen);
		// renderFrame returns the extractor that recorded this one frame's draws.
		return this.minecraft.renderFrame(0, 0);
	}

	private static List<String> texts(GuiGraphicsExtractor frame) {
		return frame.texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
	}

	private static boolean filled(GuiGraphicsExtractor frame, int color) {
		return frame.fills.stream().anyMatch(fill -> fill.color() == color);
	}

	private static AbstractWidget row(Screen screen, String label) {
		// Matches on a prefix, so "Max Damage" finds "Max Damage Reduction: 90%". Throws if no
		// child matches.
		return screen.children().stream().filter(widget -> widget.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
	}

	/** Clicks the widget at the given fraction of its width. */
	private static void press(Screen screen, String label, double along) {
		AbstractWidget widget = row(screen, label);
		// Capping at width - 1 keeps a fraction of 1.0 on the widget's last pixel instead of just
		// past its right edge. The y offset of 10 aims inside the row.
		click(screen, widget.getX() + Math.min(along * widget.getWidth(), widget.getWidth() - 1), widget.getY() + 10);
	}

	private static void click(Screen screen, double x, double y) {
		screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
		screen.mouseReleased(new MouseButtonEvent(x, y, 0));
	}
}
