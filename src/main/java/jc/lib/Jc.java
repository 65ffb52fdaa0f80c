package jc.lib;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class Jc {

	/**
	 * Hands the value to the consumer when the predicate accepts it.
	 */
	public static <T> void run(final T pValue, final Predicate<T> pCondition, final Consumer<T> pAction) {
		// The predicate is tested exactly once, so one with side effects runs them once.
		if (pCondition.test(pValue)) pAction.accept(pValue);
	}

}
