// Stand-in for Minecraft's GuiGraphicsExtractor: records the fills and texts drawn, for a run or a test to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
	public final List<Fill> fills = new ArrayList<>();
	public final List<Text> texts = new ArrayList<>();
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private int stratum;

	public Matrix3x2fStack pose() {
		return this.pose;
	}

	public void nextStratum() {
		this.stratum++;
	}

	public void fill(int x0, int y0, int x1, int y1, int color) {
		this.fills.add(new Fill(x0, y0, x1, y1, color, this.stratum));
	}

	/**
	 * Ignores font and shadow, which the game's text drawing uses; only the call's values are
	 * recorded.
	 */
	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		this.texts.add(new Text(text, x, y, color, this.stratum));
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		String value = text.getString();
		text(font, value, x - font.width(value) / 2, y, color, true);
	}

	public record Fill(int x0, int y0, int x1, int y1, int color, int stratum) {
	}

	public record Text(String text, int x, int y, int color, int stratum) {
	}
}
