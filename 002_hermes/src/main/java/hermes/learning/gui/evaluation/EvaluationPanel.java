/*
 * Evaluates one rule group against one chosen class triple. Combo boxes choose the pair, Start
 * runs it, and a fitness row of status, precision, recall and F-measure sits above a population
 * table. Each Start creates a new EvaluationController from the selections current at that click,
 * registers this panel as its observer and starts it. Each notification reloads the population
 * table and rewrites the four labels from the controller stored in the field, which is always the
 * most recently started one.
 */
package hermes.learning.gui.evaluation;

import hermes.extraction.rule.RuleGroup;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.Population;
import hermes.learning.evaluation.EvaluationController;
import hermes.learning.gui.PopulationPanel;
import hermes.learning.gui.RuleGroupComboBox;
import hermes.learning.gui.TripleComboBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class EvaluationPanel extends JPanel implements Observer {

    private final static int INSET = 5;
    /**
     * Null until the first Start; update dereferences it, so it relies on this panel being
     * registered only with controllers it has already stored here.
     */
    private EvaluationController evaluationController;
    private PopulationPanel populationPanel;
    private TripleComboBox tripleComboBox;
    private RuleGroupComboBox ruleGroupComboBox;
    private JButton startButton;
    private JLabel ruleGroupLabel;
    private JLabel tripleLabel;
    private JPanel controlPanel;
    private JPanel topPanel;
    private JPanel fitnessPanel;
    private JLabel precisionLabel;
    private JLabel recallLabel;
    private JLabel fmeasureLabel;
    private JLabel statusLabel;

    public EvaluationPanel() {
        setLayout(new BorderLayout());
        add(getTopPanel(), BorderLayout.NORTH);
        add(getPopulationPanel(), BorderLayout.CENTER);
    }

    /**
     * Reads both combo boxes at call time and replaces the field; an earlier controller is not
     * stopped by this method.
     */
    private void initEvaluationController() {
        evaluationController = new EvaluationController(getSelectedTriple(), getSelectedRuleGroup());
        evaluationController.addObserver(this);
    }

    private JPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(getControlPanel(), BorderLayout.NORTH);
            topPanel.add(getFitnessPanel(), BorderLayout.SOUTH);
        }

        return topPanel;
    }

    private JPanel getControlPanel() {
        if (controlPanel == null) {
            controlPanel = new JPanel();
            controlPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            controlPanel.setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
            controlPanel.add(getRuleGroupLabel());
            controlPanel.add(getRuleGroupComboBox());
            controlPanel.add(getTripleLabel());
            controlPanel.add(getTripleComboBox());
            controlPanel.add(getStartButton());
        }
        return controlPanel;
    }

    private JButton getStartButton() {
        if (startButton == null) {
            startButton = new JButton("Start");
            startButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The controller must be created and observed before start, or notifications
                    // sent during start would not reach this panel.
                    initEvaluationController();
                    evaluationController.start();
                }
            });
        }
        return startButton;
    }

    private RuleGroup getSelectedRuleGroup() {
        return getRuleGroupComboBox().getSelectedRuleGroup();
    }

    private ClassTriple getSelectedTriple() {
        return getTripleComboBox().getSelectedTriple();
    }

    private JLabel getRuleGroupLabel() {
        if (ruleGroupLabel == null) {
            ruleGroupLabel = new JLabel("Rule Group: ");
        }
        return ruleGroupLabel;
    }

    private RuleGroupComboBox getRuleGroupComboBox() {
        if (ruleGroupComboBox == null) {
            ruleGroupComboBox = new RuleGroupComboBox("ruleGroupComboBox");
        }
        return ruleGroupComboBox;
    }

    private JLabel getTripleLabel() {
        if (tripleLabel == null) {
            tripleLabel = new JLabel("Triple: ");
        }
        return tripleLabel;
    }

    private TripleComboBox getTripleComboBox() {
        if (tripleComboBox == null) {
            tripleComboBox = new TripleComboBox("tripleComboBox");
        }
        return tripleComboBox;
    }

    private PopulationPanel getPopulationPanel() {
        if (populationPanel == null) {
            // Built with no FalsePositiveGatherer, unlike the cross-validation tab, which passes
            // one in.
            populationPanel = new PopulationPanel(null);
            populationPanel.setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
        }
        return populationPanel;
    }

    private JPanel getFitnessPanel() {
        if (fitnessPanel == null) {
            fitnessPanel = new JPanel();
            fitnessPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            fitnessPanel.setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
            fitnessPanel.add(getStatusLabel());
            fitnessPanel.add(getPrecisionLabel());
            fitnessPanel.add(getRecallLabel());
            fitnessPanel.add(getFMeasureLabel());
        }
        return fitnessPanel;
    }

    private JLabel getFMeasureLabel() {
        if (fmeasureLabel == null) {
            fmeasureLabel = new JLabel("<html><b>F-Measure:</b> 0.0");
            fmeasureLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return fmeasureLabel;
    }

    private JLabel getRecallLabel() {
        if (recallLabel == null) {
            recallLabel = new JLabel("<html><b>Recall:</b> 0.0");
            recallLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return recallLabel;
    }

    private JLabel getPrecisionLabel() {
        if (precisionLabel == null) {
            precisionLabel = new JLabel("<html><b>Precision:</b> 0.0");
            precisionLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return precisionLabel;
    }

    private JLabel getStatusLabel() {
        if (statusLabel == null) {
            statusLabel = new JLabel("<html><b>Status:</b> idle");
            statusLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return statusLabel;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The population may be null, for example before any is available; the table receives it
        // as is and the labels below fall back to "0.0".
        Population population = evaluationController.getPopulation();
        getPopulationPanel().getPopulationTable().populationTableModel.setPopulation(population);


        // The status text is derived only from isBusy, so any other controller state shows as
        // "Idle".
        getStatusLabel().setText(String.format("<html><b>Status:</b> %s", evaluationController.isBusy() ? "Working on it" : "Idle"));
        getPrecisionLabel().setText(String.format("<html><b>Precision:</b> %s", population != null ? getRoundedString(population.getPrecision()) : "0.0"));
        getRecallLabel().setText(String.format("<html><b>Recall:</b> %s", population != null ? getRoundedString(population.getRecall()) : "0.0"));
        getFMeasureLabel().setText(String.format("<html><b>F-Measure:</b> %s", population != null ? getRoundedString(population.getFMeasure()) : "0.0"));

    }

    /**
     * Same three-decimal rounding as the results panel: 0.8 shows as "0.8" and 0.12345 becomes
     * 123.45, rounds to 123 and shows as "0.123".
     */
    private String getRoundedString(double value) {
        return Math.round(value * 1000) / 1000.0 + "";
    }
}
