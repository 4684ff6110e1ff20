package hermes.learning.operators;

/**
 * Thrown when a genetic operator cannot produce its output.
 */
public class OperatorException extends Exception {
	/**
	 * For this one, getMessage and getCause give null.
	 */
	public OperatorException() {
	}

	public OperatorException(final String message) {
		super(message);
	}

	/**
	 * Keeps the inner exception as the cause.
	 */
	public OperatorException(final String message, final Exception innerException) {
		super(message, innerException);
	}
}
