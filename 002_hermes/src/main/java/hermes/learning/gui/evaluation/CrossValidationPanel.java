/*
 * Builds the cross-validation tab of the learning GUI. Its top section holds a toolbar with Start,
 * Stop, Terminate and a fold-count field, with the results panel below it; the current population
 * table sits in the center and the genetic tree bag panel at the bottom. Start reads the learning
 * settings from the shared ParameterPanel and the fold count from the text field, and collects the
 * classified news items from the ontology. It hands these, with the annotation manager and the
 * tree bag panel, to a new CrossValidationController. Both this panel and the results panel
 * observe that controller, and each notification makes this panel copy the controller's current
 * population into the table on the Swing event thread. Every sub-component is created lazily by
 * its getter, and the constructor's calls fix the layout.
 */
package hermes.learning.gui.evaluation;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.learning.AnnotationManager;
import hermes.learning.core.Population;
import hermes.learning.evaluation.CrossValidationController;
import hermes.learning.evaluation.CrossValidationSettings;
import hermes.learning.gui.GeneticTreeBagPanel;
import hermes.learning.gui.ParameterPanel;
import hermes.learning.gui.PopulationPanel;
import hermes.learning.matcher.FalsePositiveGatherer;
import hermes.learning.process.LearningSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class CrossValidationPanel extends JPanel implements Observer {

    /**
     * Padding in pixels used by the empty borders around the control panel and the fold-count
     * label.
     */
    private final static int INSET = 5;
    private JPanel controlPanel;
    private ParameterPanel parameterPanel;
    /**
     * Null until the first Start, then replaced by each later Start; the Stop button and update
     * both read whichever controller is stored here.
     */
    private CrossValidationController crossValidationController;
    private PopulationPanel populationPanel;
    private GeneticTreeBagPanel treeBagPanel;
    private JButton startButton;
    private JButton stopButton;
    private JLabel foldCountLabel;
    private JTextField foldCountTextField;
    private JToolBar toolbar;
    private AnnotationManager annotationManager;
    private CrossValidationResultPanel crossValidationResultPanel;
    private FalsePositiveGatherer falsePositiveGatherer;
    private JButton terminateButton;

    public CrossValidationPanel(ParameterPanel parameterPanel, AnnotationManager annotationManager, FalsePositiveGatherer falsePositiveGatherer) {
        this.parameterPanel = parameterPanel;
        this.annotationManager = annotationManager;
        this.falsePositiveGatherer = falsePositiveGatherer;
        setLayout(new BorderLayout());
        add(getControlPanel(), BorderLayout.NORTH);
        add(getPopulationPanel(), BorderLayout.CENTER);
        // The tree bag panel must be built here, before any Start, because startCrossValidation
        // passes the treeBagPanel field directly rather than going through this getter.
        add(getGeneticBagPanel(), BorderLayout.SOUTH);
    }

    private CrossValidationResultPanel getCrossValidationResultPanel() {
        if (crossValidationResultPanel == null) {
            crossValidationResultPanel = new CrossValidationResultPanel();
            crossValidationResultPanel.setBorder(new TitledBorder("Cross-Validation Results"));
        }
        return crossValidationResultPanel;
    }

    private JPanel getControlPanel() {
        if (controlPanel == null) {
            controlPanel = new JPanel(new BorderLayout());
            controlPanel.setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
            controlPanel.add(getToolbar(), BorderLayout.NORTH);
            controlPanel.add(getCrossValidationResultPanel(), BorderLayout.CENTER);
        }
        return controlPanel;
    }

    private Component getGeneticBagPanel() {
        if (treeBagPanel == null) {
            treeBagPanel = new GeneticTreeBagPanel(null);
            // In the SOUTH slot of a BorderLayout only the preferred height of 200 is used; the
            // width is stretched to the container.
            treeBagPanel.setPreferredSize(new Dimension(1024, 200));
        }
        return treeBagPanel;
    }

    private JToolBar getToolbar() {
        if (toolbar == null) {
            toolbar = new JToolBar();
            toolbar.setFloatable(false);
            toolbar.setRollover(true);
            toolbar.add(getStartButton());
            toolbar.add(getStopButton());
            toolbar.add(getTerminateButton());
            toolbar.add(getFoldCountLabel());
            toolbar.add(getFoldCountTextField());
        }
        return toolbar;
    }

    private JButton getStopButton() {
        if (stopButton == null) {
            stopButton = new JButton("Stop");
            stopButton.setIcon(new ImageIcon(getClass().getResource("/hermes/learning/gui/images/stop.png")));
            stopButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // A Stop click before any Start finds no controller and does nothing.
                    if (crossValidationController != null) {
                        crossValidationController.stop();
                    }
                }
            });
        }
        return stopButton;
    }

    private JButton getTerminateButton() {
        if (terminateButton == null) {
            terminateButton = new JButton("Terminate Current Population");
            terminateButton.setIcon(new ImageIcon(getClass().getResource("/hermes/learning/gui/images/stop.png")));
            terminateButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // This button does not touch the controller. It only flags the parameter
                    // panel's manual termination criterion as ready, and when that criterion is
                    // null the click is ignored.
                    if (parameterPanel.getManualTerminationCriterion() != null) {
                        parameterPanel.getManualTerminationCriterion().setReady(true);
                    }
                }
            });
        }
        return terminateButton;
    }

    private JButton getStartButton() {
        if (startButton == null) {
            startButton = new JButton("Start");
            startButton.setIcon(new ImageIcon(getClass().getResource("/hermes/learning/gui/images/start.png")));
            startButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    startCrossValidation();
                }
            });
        }
        return startButton;
    }

    /**
     * Starts the cross-validation controller.
     */
    private void startCrossValidation() {
        // Each Start builds a fresh controller from the current parameters and fold count. An
        // earlier controller is stopped and no longer reports to this panel.
        LearningSettings learnSettings = parameterPanel.getSettings();
        // Parsing runs before the old controller is touched, so fold-count text like "five" or an
        // empty field throws NumberFormatException out of the listener, and any running controller
        // keeps going unchanged.
        CrossValidationSettings crossValSettings = new CrossValidationSettings(learnSettings, Integer.parseInt(getFoldCountTextField().getText()));
        TreeSet<ClassifiedNewsItemProxy> newsItems = getNewsItems();

        // Removing the observers detaches the old run, so late notifications from it cannot
        // overwrite the table or the result labels of the new run.
        if (crossValidationController != null) {
            crossValidationController.stop();
            crossValidationController.deleteObservers();
        }
        crossValidationController = new CrossValidationController(newsItems, annotationManager, crossValSettings, treeBagPanel);
        crossValidationController.addObserver(this);
        // The results panel is registered as a second observer, so one notification refreshes both
        // the population table and the average labels.
        crossValidationController.addObserver(getCrossValidationResultPanel());
        crossValidationController.start();
    }

    /**
     * Gets all classified news items in the ontology.
     *
     * @return the classified news items in the current ontology.
     */
    private TreeSet<ClassifiedNewsItemProxy> getNewsItems() {
        // Delegates to the static ontology lookup, so every Start works on the items present in
        // the ontology at that moment.
        return OntologyCommunicator.getClassifiedNewsItemProxies();
    }

    private JTextField getFoldCountTextField() {
        if (foldCountTextField == null) {
            // The field starts at five folds and is 10 columns wide; nothing restricts what the
            // user types.
            foldCountTextField = new JTextField("5", 10);
        }
        return foldCountTextField;
    }

    private Component getFoldCountLabel() {
        if (foldCountLabel == null) {
            foldCountLabel = new JLabel("Fold count:");
            foldCountLabel.setBorder(new EmptyBorder(0, INSET, 0, INSET));
        }
        return foldCountLabel;
    }

    private PopulationPanel getPopulationPanel() {
        if (populationPanel == null) {
            populationPanel = new PopulationPanel(falsePositiveGatherer);
            populationPanel.setBorder(new TitledBorder("Current Population"));
        }
        return populationPanel;
    }

    /**
     * Both arguments are ignored. The Runnable reads the controller field only when the event
     * thread runs it, so it shows the population of whichever controller is current at that time.
     */
    @Override
    public void update(Observable observable, Object data) {
        // update on the swing thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Population population = crossValidationController.getCurrentPopulation();
                // The population goes straight into the table's model, and a null population is
                // passed on as is.
                getPopulationPanel().getPopulationTable().populationTableModel.setPopulation(population);
            }
        });
    }
}
