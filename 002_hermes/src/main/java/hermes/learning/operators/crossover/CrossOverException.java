/*
 * An operator failure specific to crossover, thrown in this package when the tree selector does
 * not return the two parents it needs.
 */
package hermes.learning.operators.crossover;

import hermes.learning.operators.OperatorException;

public class CrossOverException extends OperatorException {
	public CrossOverException() {
	}

	public CrossOverException(final String message) {
		super(message);
	}

	public CrossOverException(final String message, final Exception innerException) {
		super(message, innerException);
	}
}
