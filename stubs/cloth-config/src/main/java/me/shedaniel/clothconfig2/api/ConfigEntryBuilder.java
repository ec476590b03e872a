// Stand-in for Cloth Config's ConfigEntryBuilder (Cloth Config is served by no registry here).
package me.shedaniel.clothconfig2.api;

import java.util.Arrays;
import net.minecraft.network.chat.Component;

/** Starts the entries; each one knows how its value reads and writes as text. */
public final class ConfigEntryBuilder {
	public ConfigEntry<Boolean> startBooleanToggle(Component name, boolean value) {
		return new ConfigEntry<>(name, value, text -> text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null, String::valueOf);
	}

	/** Text outside min..max is clamped to it, as the slider cannot leave its range. */
	public ConfigEntry<Integer> startIntSlider(Component name, int value, int min, int max) {
		return new ConfigEntry<>(name, value, text -> {
			try {
				return Math.max(min, Math.min(max, Integer.parseInt(text)));
			} catch (NumberFormatException e) {
				return null;
			}
		}, String::valueOf);
	}

	public <T extends Enum<?>> ConfigEntry<T> startEnumSelector(Component name, Class<T> type, T value) {
		return new ConfigEntry<>(name, value,
			text -> Arrays.stream(type.getEnumConstants()).filter(constant -> constant.name().equals(text)).findFirst().orElse(null),
			Enum::name);
	}

	/** An RGB colour, as six hex digits. */
	public ConfigEntry<Integer> startColorField(Component name, int value) {
		return new ConfigEntry<>(name, value,
			text -> text.matches("#?[0-9a-fA-F]{6}") ? Integer.parseInt(text.replace("#", ""), 16) : null,
			color -> String.format("%06x", color & 0xFFFFFF));
	}
}
