// Stand-in for YACL's ControllerBuilder (YetAnotherConfigLib is served by no registry here). The
// stand-in's controllers turn a value into the text of its edit box and back.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
	String format(T value);

	/** The value this text stands for, or null where it doesn't parse. */
	T parse(String text);
}
