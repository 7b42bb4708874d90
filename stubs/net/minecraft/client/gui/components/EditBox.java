// Stand-in for Minecraft's EditBox: a text field whose responder hears each new value, as a paste gives it.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public void setValue(String text) {
		this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
		if (this.responder != null) {
			this.responder.accept(this.value);
		}
	}

	public String getValue() {
		return this.value;
	}
}
