// Stand-in for Minecraft's AbstractWidget (Minecraft is served by no registry here). The stand-in
// client finds widgets by their message, so no position or size is kept.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
	public boolean active = true;
	private Component message;

	protected AbstractWidget(Component message) {
		this.message = message;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}
}
