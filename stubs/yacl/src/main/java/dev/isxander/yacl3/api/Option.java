// Stand-in for YACL's Option (YetAnotherConfigLib is served by no registry here).
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

/** A named value with its binding and the controller that edits it. */
public final class Option<T> {
	private final Component name;
	private final Binding<T> binding;
	private ControllerBuilder<T> controller;

	private Option(Component name, Binding<T> binding) {
		this.name = name;
		this.binding = binding;
	}

	public static <T> Builder<T> createBuilder() {
		return new Builder<>();
	}

	public static <T> Builder<T> createBuilder(Class<T> type) {
		return new Builder<>();
	}

	public Component name() {
		return name;
	}

	public Binding<T> binding() {
		return binding;
	}

	public ControllerBuilder<T> controller() {
		return controller;
	}

	public static final class Builder<T> {
		private Component name = Component.literal("");
		private Binding<T> binding;
		private Function<Option<T>, ControllerBuilder<T>> controller;

		public Builder<T> name(Component name) {
			this.name = name;
			return this;
		}

		public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
			return binding(Binding.generic(defaultValue, getter, setter));
		}

		public Builder<T> binding(Binding<T> binding) {
			this.binding = binding;
			return this;
		}

		public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
			this.controller = controller;
			return this;
		}

		public Option<T> build() {
			Option<T> option = new Option<>(name, Objects.requireNonNull(binding, "binding"));
			// The function's result is kept as the builder itself, and controller() returns it; in
			// YACL the option holds the Controller that this builder builds.
			option.controller = Objects.requireNonNull(controller, "controller").apply(option);
			return option;
		}
	}
}
