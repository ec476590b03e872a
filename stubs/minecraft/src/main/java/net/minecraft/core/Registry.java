// Stand-in for Minecraft's Registry (Minecraft is served by no registry here).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Holds what is registered under its id; an id can be taken once. */
public class Registry<T> {
	private final Map<Identifier, T> entries = new LinkedHashMap<>();

	public static <T> T register(Registry<? super T> registry, ResourceKey<T> key, T value) {
		if (registry.entries.putIfAbsent(key.identifier(), value) != null) {
			throw new IllegalStateException("Duplicate registration " + key.identifier());
		}
		return value;
	}

	/** The entry with this id, or null. */
	public T getValue(Identifier id) {
		return entries.get(id);
	}

	/** The id this entry is registered under, or null. */
	public Identifier getKey(T value) {
		for (Map.Entry<Identifier, T> entry : entries.entrySet()) {
			if (entry.getValue() == value) return entry.getKey();
		}
		return null;
	}
}
