// Stand-in for Minecraft's IntegerProperty (Minecraft is served by no registry here).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

/** A named block state property with the values min..max. */
public final class IntegerProperty {
	private final String name;
	private final List<Integer> possibleValues;

	private IntegerProperty(String name, int min, int max) {
		this.name = name;
		this.possibleValues = IntStream.rangeClosed(min, max).boxed().toList();
	}

	public static IntegerProperty create(String name, int min, int max) {
		if (min < 0 || max <= min) {
			throw new IllegalArgumentException("Invalid range for " + name + ": " + min + ".." + max);
		}
		return new IntegerProperty(name, min, max);
	}

	public String getName() {
		return name;
	}

	public List<Integer> getPossibleValues() {
		return possibleValues;
	}
}
