// Stand-in for Minecraft's AbstractSliderButton: a value from 0 to 1 taken from the mouse's place along it.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
	protected double value;

	protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
		super(x, y, width, height, message);
		this.value = value;
	}

	protected abstract void updateMessage();

	protected abstract void applyValue();

	@Override
	public void onClick(MouseButtonEvent event, boolean doubleClick) {
		setValueFromMouse(event.x());
	}

	@Override
	protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
		setValueFromMouse(event.x());
	}

	private void setValueFromMouse(double mouseX) {
		double previous = this.value;
		this.value = Mth.clamp((mouseX - (getX() + 4)) / (getWidth() - 8), 0.0D, 1.0D);
		if (this.value != previous) {
			applyValue();
		}
		updateMessage();
	}
}
