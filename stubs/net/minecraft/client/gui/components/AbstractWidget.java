// Stand-in for Minecraft's AbstractWidget: a rectangle with a message that takes clicks and drags inside it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	private int x;
	private int y;
	private int width;
	private final int height;
	private Component message;
	public boolean visible = true;
	public boolean active = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getWidth() {
		return this.width;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public Component getMessage() {
		return this.message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return this.visible && mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (!this.active || event.button() != 0 || !isMouseOver(event.x(), event.y())) {
			return false;
		}
		// No click sound is played here, unlike the game's widget, which plays one before onClick.
		onClick(event, doubleClick);
		return true;
	}

	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (!this.active || event.button() != 0) {
			return false;
		}
		onDrag(event, dragX, dragY);
		return true;
	}

	public void onClick(MouseButtonEvent event, boolean doubleClick) {
	}

	protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		// Draws a flat grey rectangle and the centred message, darker when inactive; the game's
		// widgets draw sprites instead.
		graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, this.active ? 0xFF6F6F6F : 0xFF3F3F3F);
		graphics.centeredText(Minecraft.getInstance().font, this.message, this.x + this.width / 2, this.y + (this.height - 8) / 2, 0xFFFFFFFF);
	}
}
