package hermes.extraction.gui;

import hermes.extraction.matcher.MatcherController;
import hermes.extraction.matcher.ReportingSwingWorker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JProgressBar;

/**
 * Shows the progress and message of the matcher and of the reclassification.
 */
@SuppressWarnings("serial")
public class MatcherProgressBar extends JProgressBar implements Observer, PropertyChangeListener {

	public MatcherProgressBar() {
		// the host's splash screen gives progress bars a transparent background, so the panel
		// behind has to clear the old message
		setOpaque(false);
		setStringPainted(true);
		setString("");
		// Registered before following the workers, so the replacement of a worker is followed too.
		MatcherController.getInstance().addObserver(this);
		followWorkers();
	}

	/**
	 * Listens to the current workers. The controller replaces a finished worker when it is started
	 * again and tells its observers when the new one starts.
	 */
	private void followWorkers() {
		followWorker(MatcherController.getInstance().getMatcherThread());
		followWorker(MatcherController.getInstance().getClassificationThread());
	}

	private void followWorker(ReportingSwingWorker p_worker) {
		// update runs on every notification of the controller; without this check the bar would be
		// added again and receive each event several times.
		if (!Arrays.asList(p_worker.getPropertyChangeSupport().getPropertyChangeListeners()).contains(this)) {
			p_worker.addPropertyChangeListener(this);
		}
	}

	public void update(Observable p_observable, Object p_argument) {
		followWorkers();
	}

	public void propertyChange(PropertyChangeEvent p_event) {
		if ("progress".equals(p_event.getPropertyName())) {
			// The SwingWorker progress, 0 to 100, fits the bar's default range.
			setValue((Integer) p_event.getNewValue());
		} else if ("message".equals(p_event.getPropertyName())) {
			setString((String) p_event.getNewValue());
		}
	}
}
