// Stand-in for Minecraft's Component (Minecraft is served by no registry here).
package net.minecraft.network.chat;

/** A piece of text shown to the player. */
public final class Component {
	private final String text;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	public String getString() {
		return text;
	}
}
