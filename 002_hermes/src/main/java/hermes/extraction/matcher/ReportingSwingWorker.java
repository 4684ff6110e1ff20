package hermes.extraction.matcher;

import javax.swing.SwingWorker;

/**
 * A background task that reports its progress together with a message saying what it is doing.
 * Listeners get the progress as the "progress" property and the message as the "message"
 * property.
 */
public abstract class ReportingSwingWorker extends SwingWorker<Void, Void> {

	private String m_message = "";

	/**
	 * Sets the progress, from 0 to 100, and the message that goes with it.
	 */
	protected void setProgressAndMessage(int p_progress, String p_message) {
		String oldMessage = m_message;
		m_message = p_message;
		// setProgress throws IllegalArgumentException outside 0 to 100. A repeated message fires
		// no event, because old and new are equal.
		setProgress(p_progress);
		firePropertyChange("message", oldMessage, p_message);
	}

	public String getMessage() {
		return m_message;
	}
}
