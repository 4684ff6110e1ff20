package hermes;

import hermes.gui.tab.ResultTab;

import java.awt.Toolkit;

import org.jdesktop.swingworker.SwingWorker;

/**
 * This abstract SwingWorker-extension ensures that the GUI is updated properly
 * while executing a query and extracting the result documents.
 */
public abstract class AbstractResultExtracterWrapper extends SwingWorker<Void, Void>
		implements ResultExtracterWrapper {

	/**
	 * Implementation of the SwingWorker's <code>done()</code> method, which is
	 * called when the <code>doInBackground</code> method is finished.
	 */
	@Override
	public void done() {
		// Beep to inform done
		Toolkit.getDefaultToolkit().beep();
		// Runs on the Event Dispatch Thread once the work is finished. getTabIndex gives -1 when
		// no ResultTab is in the tabbed pane, so only the beep happens then.
		int tabIndex = GUIController.getTabIndex(ResultTab.class);
		if (tabIndex != -1) {
			// After done, show the result tab
			GUIController.showTab(tabIndex);
		}
	}

	/**
	 * Set the progress, while retrieving results.
	 * 
	 * @param p_queryExecutionProgress
	 *            the progress within the executing of the query
	 */
	@Override
	public void setQueryExecutionProgress(double p_queryExecutionProgress) {
		// Executing query gets assigned 60% (15 - 75) of the total progress
		// bar.
		final double offset = 15;
		final double multiplier = 60;
		// Maps 0..100 onto 15..75; for example 50 gives 15 + 0.5 * 60 = 45.
		double progress = offset + (p_queryExecutionProgress / 100)
				* multiplier;
		// SwingWorker.setProgress rejects values outside 0..100, so input above 100 or below -25
		// throws here.
		this.setProgress(Math.round((float) progress));
	}

	/**
	 * Set the progress, while displaying results.
	 * 
	 * @param p_resultDisplayProgress
	 *            the progress within the displaying of the results
	 */
	@Override
	public void setResultDisplayProgress(double p_resultDisplayProgress) {
		// Displaying results gets assigned 24% (75 - 99) of the total progress
		// bar
		final double offset = 75;
		final double multiplier = 24;
		// Maps 0..100 onto 75..99; for example 50 gives 75 + 12 = 87.
		double progress = offset + (p_resultDisplayProgress / 100)
				* multiplier;
		this.setProgress(Math.round((float) progress));
	}
}
