package hermes.learning.process;

/**
 * Checked exception thrown when the learning process fails.
 */
public class LearningException extends Exception {

	public LearningException() {
		super();

	}

	public LearningException(String message) {
		super(message);
	}

	/**
	 * Keeps the inner exception as the cause.
	 */
	public LearningException(String message, Exception innerException) {
		super(message, innerException);
	}

}
