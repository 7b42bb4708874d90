// Stand-in for Minecraft's Screen: a title and widgets; clicks reach the widget under the mouse, drags and
// releases the widget that took the click.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractWidget> children = new ArrayList<>();
	private AbstractWidget dragging;

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		this.children.clear();
		this.dragging = null;
		init();
	}

	protected void init() {
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		this.children.add(widget);
		return widget;
	}

	public List<AbstractWidget> children() {
		return this.children;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : this.children) {
			if (widget.visible) {
				widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
			}
		}
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (AbstractWidget widget : List.copyOf(this.children)) {
			if (widget.mouseClicked(event, doubleClick)) {
				this.dragging = widget;
				return true;
			}
		}
		return false;
	}

	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		return this.dragging != null && this.dragging.mouseDragged(event, dragX, dragY);
	}

	public boolean mouseReleased(MouseButtonEvent event) {
		// Only clears the drag target; unlike the game's screens, no widget's mouseReleased is
		// called.
		boolean released = this.dragging != null;
		this.dragging = null;
		return released;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Always false here; the game's screens pass scrolls to the child under the mouse.
		return false;
	}

	public void clearFocus() {
		this.dragging = null;
	}

	public void onClose() {
		this.minecraft.gui.setScreen(null);
	}
}
