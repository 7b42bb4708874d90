/*
 * A colour chooser with a saturation/brightness square, a hue strip and a hex text field, which
 * reports every change as a hex string to the onColorChanged callback. rgb is the value everything
 * else follows. Hue, saturation and brightness are derived from it when it is set from the
 * constructor or from typed hex, and rgb is rebuilt from them when the mouse edits the square or
 * the strip. applyColor calls the callback and, for mouse edits, rewrites the hex field inside the
 * updatingHex guard so the field's responder does not feed the value back. Layout positions are
 * computed in init and shared by drawing and hit tests. Closing saves the config and returns to
 * the parent screen.
 */
package com.fenvovan.fairfight.client.gui;

import com.fenvovan.fairfight.config.CommonConfig;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class FairFightColorPickerScreen extends Screen {
	private static final int PICKER_SIZE = 128;
	private static final int HUE_HEIGHT = 12;
	/**
	 * The square is divided into a 32x32 grid of 4-pixel cells (128 / 32). The hue strip is drawn
	 * in 2-pixel columns, which gives 64 of them.
	 */
	private static final int STEPS = 32;
	private static final int HUE_STEP = 2;

	/**
	 * The hue strip does not depend on any screen state, so it is computed once when the class
	 * loads.
	 */
	private static final int[] HUE_COLORS = createHueColors();

	private final Screen parent;
	private final Consumer<String> onColorChanged;
	private EditBox hexBox;

	private int pickerX;
	private int pickerY;
	private int hueY;
	private int detailsX;
	private int rgb;
	private float hue;
	private float saturation;
	private float brightness;
	/**
	 * Stays true only while applyColor writes the hex field, which makes onHexChanged ignore that
	 * programmatic update.
	 */
	private boolean updatingHex;
	private boolean draggingPicker;
	private boolean draggingHue;
	/**
	 * Cell colours for the current hue, valid while pickerColorsHue equals hue. NaN never compares
	 * equal to a real hue, so the first draw always fills the cache.
	 */
	private final int[] pickerColors = new int[STEPS * STEPS];
	private float pickerColorsHue = Float.NaN;

	public FairFightColorPickerScreen(Screen parent, String initialHex, Consumer<String> onColorChanged) {
		super(Component.translatable("fairfight.configuration.colorPickerTitle"));
		this.parent = parent;
		this.onColorChanged = onColorChanged;
		// DEFAULT_METER_COLOR is passed as the fallback for initialHex.
		this.rgb = CommonConfig.rgbFromHex(initialHex, CommonConfig.DEFAULT_METER_COLOR);
		updateHsvFromRgb();
	}

	@Override
	protected void init() {
		// The picker sits left of centre by its width plus 22 pixels, and the details column
		// starts 28 pixels to its right. The top is kept at 42 or lower so it clears the title
		// drawn at y 14.
		pickerX = width / 2 - PICKER_SIZE - 22;
		pickerY = Math.max(42, height / 2 - PICKER_SIZE / 2 - 14);
		hueY = pickerY + PICKER_SIZE + 8;
		detailsX = pickerX + PICKER_SIZE + 28;

		hexBox = new EditBox(font, detailsX, pickerY, 118, 20, Component.translatable("fairfight.configuration.hexColor"));
		// A length of 10 fits a "0x" prefix plus eight digits.
		hexBox.setMaxLength(10);
		hexBox.setValue("#" + hexString());
		hexBox.setResponder(this::onHexChanged);
		addRenderableWidget(hexBox);

		addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
				.bounds(detailsX, pickerY + 84, 118, 20)
				.build());
	}

	private void onHexChanged(String text) {
		// Partial input is ignored while typing. Only 3, 6 or 8 hex digits parse, after an
		// optional "#" or case-insensitive "0x", with the current rgb as the fallback.
		if (updatingHex || !isCompleteHex(text)) {
			return;
		}
		// false leaves the field exactly as typed, for example in its 3-digit form, instead of
		// replacing it with the 6-digit form.
		setRgb(CommonConfig.rgbFromHex(text, rgb), false);
	}

	private static boolean isCompleteHex(String text) {
		if (text == null) {
			return false;
		}

		String value = text.trim();
		if (value.startsWith("#")) {
			value = value.substring(1);
		} else if (value.regionMatches(true, 0, "0x", 0, 2)) {
			value = value.substring(2);
		}

		return value.matches("(?i)(?:[0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8})");
	}

	private void setRgb(int value, boolean updateHexField) {
		// Masking to 24 bits drops any alpha from 8-digit input.
		rgb = value & 0xFFFFFF;
		updateHsvFromRgb();
		applyColor(updateHexField);
	}

	private void applyFromHsv() {
		rgb = CommonConfig.hsvToRgb(hue, saturation, brightness);
		applyColor(true);
	}

	private void applyColor(boolean updateHexField) {
		String hex = hexString();
		onColorChanged.accept(hex);
		if (updateHexField && hexBox != null) {
			updatingHex = true;
			hexBox.setValue("#" + hex);
			updatingHex = false;
		}
	}

	/**
	 * RGB to HSV conversion with hue in [0, 1). Example: for 0x00FF80, r is 0, g is 1 and b is
	 * about 0.502. Green is the maximum, so hue = (2 + 0.502) / 6, about 0.417, with saturation 1
	 * and brightness 1. Greys have a delta of 0 and get hue 0.
	 */
	private void updateHsvFromRgb() {
		float r = ((rgb >> 16) & 0xFF) / 255.0F;
		float g = ((rgb >> 8) & 0xFF) / 255.0F;
		float b = (rgb & 0xFF) / 255.0F;
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float delta = max - min;

		brightness = max;
		saturation = max == 0.0F ? 0.0F : delta / max;
		if (delta == 0.0F) {
			hue = 0.0F;
		} else if (max == r) {
			hue = ((g - b) / delta) / 6.0F;
		} else if (max == g) {
			hue = (2.0F + ((b - r) / delta)) / 6.0F;
		} else {
			hue = (4.0F + ((r - g) / delta)) / 6.0F;
		}
		// When red is the maximum and b > g, the hue comes out negative and is wrapped into range
		// here.
		if (hue < 0.0F) {
			hue += 1.0F;
		}
	}

	private String hexString() {
		return CommonConfig.rgbHex(rgb);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Pressing inside an area sets a drag flag, so later drags keep following the pointer even
		// outside it. The update methods clamp the values.
		if (event.button() == 0 && inside(event.x(), event.y(), pickerX, pickerY, PICKER_SIZE, PICKER_SIZE)) {
			draggingPicker = true;
			updatePicker(event.x(), event.y());
			return true;
		}
		if (event.button() == 0 && inside(event.x(), event.y(), pickerX, hueY, PICKER_SIZE, HUE_HEIGHT)) {
			draggingHue = true;
			updateHue(event.x());
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (event.button() == 0 && draggingPicker) {
			updatePicker(event.x(), event.y());
			return true;
		}
		if (event.button() == 0 && draggingHue) {
			updateHue(event.x());
			return true;
		}
		return super.mouseDragged(event, dragX, dragY);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		if (event.button() == 0) {
			draggingPicker = false;
			draggingHue = false;
		}
		return super.mouseReleased(event);
	}

	private void updatePicker(double mouseX, double mouseY) {
		// Saturation rises from left to right and brightness falls from top to bottom. Example: a
		// pointer 32 pixels right of pickerX gives saturation 0.25.
		saturation = Mth.clamp((float) ((mouseX - pickerX) / PICKER_SIZE), 0.0F, 1.0F);
		brightness = 1.0F - Mth.clamp((float) ((mouseY - pickerY) / PICKER_SIZE), 0.0F, 1.0F);
		applyFromHsv();
	}

	private void updateHue(double mouseX) {
		hue = Mth.clamp((float) ((mouseX - pickerX) / PICKER_SIZE), 0.0F, 1.0F);
		applyFromHsv();
	}

	private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}

	@Override
	public void onClose() {
		CommonConfig.save();
		minecraft.gui.setScreen(parent);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		graphics.nextStratum();
		drawColorArea(graphics);
		drawDetails(graphics);
		graphics.centeredText(font, title, width / 2, 14, 0xFFFFFFFF);
	}

	private void drawColorArea(GuiGraphicsExtractor graphics) {
		updatePickerColors();

		// Saturation/brightness square, drawn as a grid of filled cells.
		int cell = PICKER_SIZE / STEPS;
		for (int yStep = 0; yStep < STEPS; yStep++) {
			int y0 = pickerY + yStep * cell;
			// The last row and column stretch to the picker edge, in case PICKER_SIZE is not an
			// exact multiple of STEPS.
			int y1 = yStep == STEPS - 1 ? pickerY + PICKER_SIZE : y0 + cell;
			for (int xStep = 0; xStep < STEPS; xStep++) {
				int x0 = pickerX + xStep * cell;
				int x1 = xStep == STEPS - 1 ? pickerX + PICKER_SIZE : x0 + cell;
				graphics.fill(x0, y0, x1, y1, pickerColors[yStep * STEPS + xStep]);
			}
		}

		// Each 2-pixel column takes its precomputed hue colour, and the min keeps the last column
		// within the strip.
		for (int i = 0; i < PICKER_SIZE; i += HUE_STEP) {
			graphics.fill(pickerX + i, hueY, Math.min(pickerX + PICKER_SIZE, pickerX + i + HUE_STEP), hueY + HUE_HEIGHT,
					HUE_COLORS[i / HUE_STEP]);
		}

		// The crosshair is drawn as a black plus shape with a smaller white plus on top, so it
		// stays visible on any colour.
		int markerX = pickerX + Math.round(saturation * PICKER_SIZE);
		int markerY = pickerY + Math.round((1.0F - brightness) * PICKER_SIZE);
		graphics.fill(markerX - 3, markerY - 1, markerX + 4, markerY + 2, 0xFF000000);
		graphics.fill(markerX - 1, markerY - 3, markerX + 2, markerY + 4, 0xFF000000);
		graphics.fill(markerX - 2, markerY, markerX + 3, markerY + 1, 0xFFFFFFFF);
		graphics.fill(markerX, markerY - 2, markerX + 1, markerY + 3, 0xFFFFFFFF);

		int hueX = pickerX + Math.round(hue * PICKER_SIZE);
		graphics.fill(hueX - 1, hueY - 2, hueX + 2, hueY + HUE_HEIGHT + 2, 0xFFFFFFFF);
	}

	private void updatePickerColors() {
		// The grid is rebuilt only when the hue changes, so dragging inside the square reuses the
		// cache.
		if (Float.compare(pickerColorsHue, hue) == 0) {
			return;
		}

		pickerColorsHue = hue;
		for (int yStep = 0; yStep < STEPS; yStep++) {
			// Dividing by STEPS - 1 makes the first and last cells reach exactly 1 and 0 for
			// brightness, and 0 and 1 for saturation.
			float value = 1.0F - yStep / (float) (STEPS - 1);
			for (int xStep = 0; xStep < STEPS; xStep++) {
				float saturation = xStep / (float) (STEPS - 1);
				pickerColors[yStep * STEPS + xStep] = 0xFF000000 | CommonConfig.hsvToRgb(hue, saturation, value);
			}
		}
	}

	private static int[] createHueColors() {
		int[] colors = new int[PICKER_SIZE / HUE_STEP];
		for (int i = 0; i < PICKER_SIZE; i += HUE_STEP) {
			// Dividing by 127 means the last column, at i = 126, reaches a hue of about 0.992.
			float hue = i / (float) (PICKER_SIZE - 1);
			colors[i / HUE_STEP] = 0xFF000000 | CommonConfig.hsvToRgb(hue, 1.0F, 1.0F);
		}
		return colors;
	}

	private void drawDetails(GuiGraphicsExtractor graphics) {
		int r = (rgb >> 16) & 0xFF;
		int g = (rgb >> 8) & 0xFF;
		int b = rgb & 0xFF;

		// OR-ing in the alpha makes the preview swatch opaque.
		graphics.fill(detailsX, pickerY + 28, detailsX + 118, pickerY + 54, 0xFF000000 | rgb);
		graphics.text(font, "#" + CommonConfig.rgbHex(rgb), detailsX, pickerY + 59, 0xFFFFFFFF, false);
		graphics.text(font, "R " + r + "   G " + g + "   B " + b, detailsX, pickerY + 70, 0xFFBFBFBF, false);
	}
}
