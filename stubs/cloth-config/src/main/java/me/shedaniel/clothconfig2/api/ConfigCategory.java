// Stand-in for Cloth Config's ConfigCategory (Cloth Config is served by no registry here).
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConfigCategory {
	private final List<ConfigEntry<?>> entries = new ArrayList<>();

	public ConfigCategory addEntry(ConfigEntry<?> entry) {
		entries.add(entry);
		return this;
	}

	public List<ConfigEntry<?>> getEntries() {
		return Collections.unmodifiableList(entries);
	}
}
