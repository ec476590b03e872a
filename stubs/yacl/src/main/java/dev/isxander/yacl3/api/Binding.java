// Stand-in for YACL's Binding (YetAnotherConfigLib is served by no registry here).
package dev.isxander.yacl3.api;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** Where an option reads and writes its value. */
public interface Binding<T> {
	T getValue();

	void setValue(T value);

	/** The stand-in screen has no reset button, so the default goes unused. */
	static <T> Binding<T> generic(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
		return new Binding<>() {
			@Override
			public T getValue() {
				return getter.get();
			}

			@Override
			public void setValue(T value) {
				setter.accept(value);
			}
		};
	}
}
