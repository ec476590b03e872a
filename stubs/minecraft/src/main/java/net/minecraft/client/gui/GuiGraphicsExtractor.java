// Stand-in for Minecraft's GuiGraphicsExtractor (Minecraft is served by no registry here): it
// records what a screen draws instead of drawing it. Text colours are ARGB: text whose alpha is 0 is
// not drawn, as in the game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;

public final class GuiGraphicsExtractor {
	private final List<String> texts = new ArrayList<>();
	private final List<int[]> fills = new ArrayList<>();

	public void centeredText(Font font, Component text, int x, int y, int color) {
		text(font, text.getString(), x, y, color, false);
	}

	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		if (color >>> 24 != 0) texts.add(text);
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		fills.add(new int[] {x1, y1, x2, y2, color});
	}

	public List<String> getTexts() {
		return Collections.unmodifiableList(texts);
	}

	/** Each fill as x1, y1, x2, y2, colour. */
	public List<int[]> getFills() {
		return Collections.unmodifiableList(fills);
	}
}
