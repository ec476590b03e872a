// Stand-in for Minecraft's StateDefinition (Minecraft is served by no registry here).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The properties of an owner's states; any() has each property at its lowest value. */
public final class StateDefinition<O, S> {
	private final S any;

	private StateDefinition(S any) {
		this.any = any;
	}

	public S any() {
		return any;
	}

	public static class Builder<O, S> {
		private final O owner;
		private final List<IntegerProperty> properties = new ArrayList<>();

		public Builder(O owner) {
			this.owner = owner;
		}

		public Builder<O, S> add(IntegerProperty... added) {
			for (IntegerProperty property : added) {
				if (properties.stream().anyMatch(p -> p.getName().equals(property.getName()))) {
					throw new IllegalArgumentException("Duplicate property " + property.getName());
				}
				properties.add(property);
			}
			return this;
		}

		/**
		 * Only one state is made here, with each property at its first value, and the factory gets
		 * a map for it; Minecraft's builder makes a state for every combination of values.
		 */
		public StateDefinition<O, S> create(BiFunction<O, Map<IntegerProperty, Integer>, S> factory) {
			Map<IntegerProperty, Integer> values = new LinkedHashMap<>();
			for (IntegerProperty property : properties) {
				values.put(property, property.getPossibleValues().get(0));
			}
			return new StateDefinition<>(factory.apply(owner, values));
		}
	}
}
