// Stand-in for Minecraft's BlockState (Minecraft is served by no registry here).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A block with a value for each of its properties; equal by value. */
public final class BlockState {
	private final Block block;
	private final Map<IntegerProperty, Integer> values;

	public BlockState(Block block, Map<IntegerProperty, Integer> values) {
		this.block = block;
		this.values = Collections.unmodifiableMap(values);
	}

	public Block getBlock() {
		return block;
	}

	public boolean isAir() {
		return block == Blocks.AIR;
	}

	public Map<IntegerProperty, Integer> getValues() {
		return values;
	}

	public Integer getValue(IntegerProperty property) {
		Integer value = values.get(property);
		if (value == null) {
			throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + this);
		}
		return value;
	}

	public BlockState setValue(IntegerProperty property, int value) {
		getValue(property);
		if (!property.getPossibleValues().contains(value)) {
			throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + this);
		}
		Map<IntegerProperty, Integer> changed = new LinkedHashMap<>(values);
		changed.put(property, value);
		// Builds a new state on every call; Minecraft instead returns the single shared state held
		// for those values.
		return new BlockState(block, changed);
	}

	public long getSeed(BlockPos pos) {
		// The seed is just the position's hash, unlike Minecraft, which mixes the coordinates
		// through its own seed function.
		return pos.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockState state && state.block == block && state.values.equals(values);
	}

	@Override
	public int hashCode() {
		return block.hashCode() * 31 + values.hashCode();
	}

	@Override
	public String toString() {
		String properties = values.entrySet().stream()
			.map(entry -> entry.getKey().getName() + "=" + entry.getValue())
			.collect(Collectors.joining(","));
		return BuiltInRegistries.BLOCK.getKey(block) + (properties.isEmpty() ? "" : "[" + properties + "]");
	}
}
