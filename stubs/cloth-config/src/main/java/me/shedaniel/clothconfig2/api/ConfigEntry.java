// Stand-in for Cloth Config's field builders and config entries (Cloth Config is served by no
// registry here): one class serves as both, since build() has nothing left to do.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public final class ConfigEntry<T> {
	private final Component fieldName;
	private final T value;
	private final Function<String, T> parser;
	private final Function<T, String> formatter;
	private Consumer<T> saveConsumer = value -> {
	};

	/** The parser gives null for text that doesn't parse. */
	ConfigEntry(Component fieldName, T value, Function<String, T> parser, Function<T, String> formatter) {
		this.fieldName = fieldName;
		this.value = value;
		this.parser = parser;
		this.formatter = formatter;
	}

	/** The stand-in screen has no reset button, so the default goes unused. */
	public ConfigEntry<T> setDefaultValue(T defaultValue) {
		return this;
	}

	public ConfigEntry<T> setSaveConsumer(Consumer<T> saveConsumer) {
		this.saveConsumer = saveConsumer;
		return this;
	}

	public ConfigEntry<T> build() {
		return this;
	}

	public Component getFieldName() {
		return fieldName;
	}

	public String getText() {
		return formatter.apply(value);
	}

	/** Hands the text's value to the save consumer; the old value where the text doesn't parse. */
	public void save(String text) {
		T parsed = parser.apply(text.strip());
		saveConsumer.accept(parsed != null ? parsed : value);
	}
}
