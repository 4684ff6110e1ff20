package hermes.learning.process;

/**
 * Learning exception thrown when an operator cannot be selected.
 */
public class OperatorSelectionException extends LearningException {

	public OperatorSelectionException() {
		super();

	}

	public OperatorSelectionException(String message) {
		super(message);
	}

	/**
	 * Keeps the inner exception as the cause, like its parent LearningException.
	 */
	public OperatorSelectionException(String message, Exception innerException) {
		super(message, innerException);
	}

}
