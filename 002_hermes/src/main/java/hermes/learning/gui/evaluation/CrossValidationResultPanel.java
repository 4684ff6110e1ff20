/*
 * Shows one left-aligned row of labels for a running cross-validation: status, run number,
 * generation, average test precision, recall and F-measure, and fitness calculation times. It
 * observes a CrossValidationController, and on each notification it fetches that controller's
 * current result collection and population on the Swing event thread and rewrites the labels. Each
 * label is created lazily with placeholder text that stays until the first update. The result
 * field holds the collection read at the last update.
 */
package hermes.learning.gui.evaluation;

import hermes.learning.evaluation.CrossValidationController;
import hermes.learning.evaluation.CrossValidationResultCollection;
import hermes.learning.matcher.FitnessEvaluator;

import java.awt.FlowLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class CrossValidationResultPanel extends JPanel implements Observer {

    private final static int INSET = 5;
    private JLabel avgRecallLabel;
    private JLabel avgPrecisionLabel;
    private JLabel avgFMeasureLabel;
    
    private JLabel statusLabel;
    private JLabel currentGenerationLabel;
    private JLabel runLabel;
    /**
     * Overwritten on every update, so a value passed to the setter lasts only until the next
     * notification.
     */
    private CrossValidationResultCollection result;
    private JLabel avgCalcTimeLabel;
    private JLabel lastCalcTimeLabel;

    public CrossValidationResultPanel() {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(getStatusLabel());
        add(getRunLabel());
        add(getCurrentGenerationLabel());
        add(getAvgPrecisionLabel());
        add(getAvgRecallLabel());
        add(getAvgFMeasureLabel());
        add(getAvgCalcTimeLabel());
        add(getLastCalcTimeLabel());
    }

    public CrossValidationResultCollection getCrossValidationResult() {
        return result;
    }

    public void setCrossValidationResultSet(CrossValidationResultCollection value) {
        this.result = value;
    }

    private JLabel getAvgRecallLabel() {
        if (avgRecallLabel == null) {
            avgRecallLabel = new JLabel("<html><b>Average Recall:</b> 0.0");
            avgRecallLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return avgRecallLabel;
    }

    private JLabel getAvgPrecisionLabel() {
        if (avgPrecisionLabel == null) {
            avgPrecisionLabel = new JLabel("<html><b>Average Precision:</b> 0.0");
            avgPrecisionLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return avgPrecisionLabel;
    }

    private JLabel getAvgFMeasureLabel() {
        if (avgFMeasureLabel == null) {
            avgFMeasureLabel = new JLabel("<html><b>Average F-Measure:</b> 0.0");
            avgFMeasureLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return avgFMeasureLabel;
    }
    private JLabel getAvgCalcTimeLabel() {
        if (avgCalcTimeLabel == null) {
            avgCalcTimeLabel = new JLabel("<html><b>Average Calculation Time:</b> 0.0");
            avgCalcTimeLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return avgCalcTimeLabel;
    }
    private JLabel getLastCalcTimeLabel() {
        if (lastCalcTimeLabel == null) {
            lastCalcTimeLabel = new JLabel("<html><b>Last Gen. Calculation Time:</b> 0.0");
            lastCalcTimeLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return lastCalcTimeLabel;
    }

    private JLabel getStatusLabel() {
        if (statusLabel == null) {
            statusLabel = new JLabel("<html><b>Status:</b> Idle");
            statusLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return statusLabel;
    }

    private JLabel getCurrentGenerationLabel() {
        if (currentGenerationLabel == null) {
            currentGenerationLabel = new JLabel("<html><b>Generation:</b> 0");
            currentGenerationLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return currentGenerationLabel;
    }

    private JLabel getRunLabel() {
        if (runLabel == null) {
            runLabel = new JLabel("<html><b>Run:</b> 0");
            runLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return runLabel;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only CrossValidationController sources are handled; any other observable, or null,
        // leaves every label as it is.
        if (observable == null || !(observable instanceof CrossValidationController)) {
            return;
        }

        // Declared final so the anonymous Runnable can capture it; all reads of the controller
        // happen later on the event thread.
        final CrossValidationController controller = (CrossValidationController) observable;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                result = controller.getCurrentResults();
                if (result != null) {
                    if (controller.getCurrentPopulation() != null) {
                        // After the first update this label reads "Current Generation:" instead of
                        // the initial "Generation:".
                        getCurrentGenerationLabel().setText(String.format("<html><b>Current Generation:</b> %s", controller.getCurrentPopulation().getGeneration()));
                    }
                    if ((controller.getCurrentResults() != null)) {
                        // The run shown is the number of entries in the result collection plus
                        // one; with two entries the label reads "Run: 3".
                        getRunLabel().setText(String.format("<html><b>Run:</b> %s", controller.getCurrentResults().size() + 1));

                    }
                    // All three averages are the test-set values, rounded to three decimals by
                    // getRoundedString.
                    getAvgRecallLabel().setText(String.format("<html><b>Average Recall:</b> %s", getRoundedString(result.getAverageRecallTest())));
                    getAvgPrecisionLabel().setText(String.format("<html><b>Average Precision:</b> %s", getRoundedString(result.getAveragePrecisionTest())));
                    getAvgFMeasureLabel().setText(String.format("<html><b>Average F-Measure:</b> %s", getRoundedString(result.getAverageFMeasureTest())));
                    
                } else {
                    // no results available, so reset the average labels
                    getAvgRecallLabel().setText("<html><b>Average Recall:</b> 0.0");
                    getAvgPrecisionLabel().setText("<html><b>Average Precision:</b> 0.0");
                    getAvgFMeasureLabel().setText("<html><b>Average F-Measure:</b> 0.0");
                }
                // Both times come from static FitnessEvaluator state rather than the controller
                // and are shown unrounded, refreshed even when there are no results.
                getLastCalcTimeLabel().setText(String.format("<html><b>Last Gen. Calculation Time: </b>%s sec", FitnessEvaluator.getLastCalculationTime()));
                getAvgCalcTimeLabel().setText(String.format("<html><b>Average Calculation Time: </b>%s sec", FitnessEvaluator.getAverageCalculationTime()));
                getStatusLabel().setText(String.format("<html><b>Status: </b>%s", controller.getMessage()));
                
            }
        });
    }

    /**
     * Rounds to three decimals: 0.83456 becomes 834.56, rounds to 835 and then to 0.835.
     * Double-to-string conversion drops trailing zeros, so 0.5 shows as "0.5". NaN rounds to 0 and
     * shows as "0.0".
     */
    private String getRoundedString(double value) {
        return Math.round(value * 1000) / 1000.0 + "";
    }
}
