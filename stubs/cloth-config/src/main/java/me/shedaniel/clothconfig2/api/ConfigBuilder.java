// Stand-in for Cloth Config's ConfigBuilder (Cloth Config is served by no registry here).
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Collects categories of entries and builds the screen that edits them. */
public final class ConfigBuilder {
	private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
	private Screen parent;
	private Component title = Component.literal("");
	private Runnable savingRunnable = () -> {
	};

	private ConfigBuilder() {
	}

	public static ConfigBuilder create() {
		return new ConfigBuilder();
	}

	public ConfigBuilder setParentScreen(Screen parent) {
		this.parent = parent;
		return this;
	}

	public ConfigBuilder setTitle(Component title) {
		this.title = title;
		return this;
	}

	/** Runs on Save, after every entry's save consumer. */
	public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
		this.savingRunnable = savingRunnable;
		return this;
	}

	public ConfigEntryBuilder entryBuilder() {
		return new ConfigEntryBuilder();
	}

	public ConfigCategory getOrCreateCategory(Component name) {
		return categories.computeIfAbsent(name.getString(), key -> new ConfigCategory());
	}

	public Screen build() {
		List<ConfigEntry<?>> entries = new ArrayList<>();
		categories.values().forEach(category -> entries.addAll(category.getEntries()));
		return new ClothConfigScreen(title, parent, entries, savingRunnable);
	}
}
