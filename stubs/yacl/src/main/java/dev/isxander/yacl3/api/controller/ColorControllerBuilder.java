// Stand-in for YACL's ColorControllerBuilder (YetAnotherConfigLib is served by no registry here).
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;
import java.awt.Color;

/** A colour as six hex digits, or eight (alpha first) where alpha is allowed. */
public final class ColorControllerBuilder implements ControllerBuilder<Color> {
	private boolean allowAlpha;

	public static ColorControllerBuilder create(Option<Color> option) {
		return new ColorControllerBuilder();
	}

	public ColorControllerBuilder allowAlpha(boolean allowAlpha) {
		this.allowAlpha = allowAlpha;
		return this;
	}

	@Override
	public String format(Color value) {
		return allowAlpha ? String.format("%08x", value.getRGB()) : String.format("%06x", value.getRGB() & 0xFFFFFF);
	}

	@Override
	public Color parse(String text) {
		String digits = text.replace("#", "");
		if (!digits.matches(allowAlpha ? "[0-9a-fA-F]{8}" : "[0-9a-fA-F]{6}")) return null;
		return new Color((int) Long.parseLong(digits, 16), allowAlpha);
	}
}
