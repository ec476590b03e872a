// Stand-in for YACL's IntegerSliderControllerBuilder (YetAnotherConfigLib is served by no registry here).
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

/** A slider's value: within min..max, on a step from min. */
public final class IntegerSliderControllerBuilder implements ControllerBuilder<Integer> {
	private int min = Integer.MIN_VALUE;
	private int max = Integer.MAX_VALUE;
	private int step = 1;

	public static IntegerSliderControllerBuilder create(Option<Integer> option) {
		return new IntegerSliderControllerBuilder();
	}

	public IntegerSliderControllerBuilder range(int min, int max) {
		this.min = min;
		this.max = max;
		return this;
	}

	public IntegerSliderControllerBuilder step(int step) {
		this.step = step;
		return this;
	}

	@Override
	public String format(Integer value) {
		return String.valueOf(value);
	}

	@Override
	public Integer parse(String text) {
		try {
			long value = Math.max(min, Math.min(max, Long.parseLong(text)));
			return (int) Math.min(max, min + Math.round((value - min) / (double) step) * step);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
