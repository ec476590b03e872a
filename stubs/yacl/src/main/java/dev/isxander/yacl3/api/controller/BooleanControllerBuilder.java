// Stand-in for YACL's BooleanControllerBuilder (YetAnotherConfigLib is served by no registry here).
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public final class BooleanControllerBuilder implements ControllerBuilder<Boolean> {
	public static BooleanControllerBuilder create(Option<Boolean> option) {
		return new BooleanControllerBuilder();
	}

	/** The stand-in's edit boxes show true or false whatever the formatter. */
	public BooleanControllerBuilder yesNoFormatter() {
		return this;
	}

	@Override
	public String format(Boolean value) {
		return String.valueOf(value);
	}

	@Override
	public Boolean parse(String text) {
		return text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null;
	}
}
