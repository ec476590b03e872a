// Stand-in for YACL's EnumControllerBuilder (YetAnotherConfigLib is served by no registry here).
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;
import java.util.Arrays;

/** An enum constant, by its name. */
public final class EnumControllerBuilder<E extends Enum<E>> implements ControllerBuilder<E> {
	private Class<E> enumClass;

	public static <E extends Enum<E>> EnumControllerBuilder<E> create(Option<E> option) {
		return new EnumControllerBuilder<>();
	}

	public EnumControllerBuilder<E> enumClass(Class<E> enumClass) {
		this.enumClass = enumClass;
		return this;
	}

	@Override
	public String format(E value) {
		return value.name();
	}

	@Override
	public E parse(String text) {
		return Arrays.stream(enumClass.getEnumConstants()).filter(constant -> constant.name().equals(text)).findFirst().orElse(null);
	}
}
