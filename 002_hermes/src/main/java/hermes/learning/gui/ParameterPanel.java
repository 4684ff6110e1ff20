/*
 * Builds the Swing panel where the user sets the parameters for rule learning, and turns those
 * values into a LearningSettings object for a run. The widgets are created lazily by private
 * getters: the constructor calls initComponents, which asks for the toolbar and main panel, and
 * each getter in turn creates and caches its children. The main panel holds three titled sections
 * (initialization, evolution, fitness and termination). Values are then loaded from a settings
 * file, and the Save button writes them back through SettingManager. getSettings parses the text
 * fields, reads the combo box choices and wires a RuleEvolver, its operators and the termination
 * criteria into one LearningSettings object.
 */
package hermes.learning.gui;

import hermes.learning.AnnotationManager;
import hermes.learning.FitnessCollector;
import hermes.learning.core.ClassTriple;
import hermes.learning.creators.AndCreator;
import hermes.learning.creators.ConceptCreator;
import hermes.learning.creators.CreatorCollection;
import hermes.learning.creators.NotCreator;
import hermes.learning.creators.OrCreator;
import hermes.learning.creators.OrthCreator;
import hermes.learning.creators.RepetitionCreator;
import hermes.learning.creators.SequenceCreator;
import hermes.learning.creators.SynCreator;
import hermes.learning.creators.WildCardCreator;
import hermes.learning.initialize.ITreeInitializer;
import hermes.learning.matcher.FitnessMeasure;
import hermes.learning.operators.crossover.CrossOverOperator;
import hermes.learning.operators.mutation.HeadlessChickenMutationOperator;
import hermes.learning.process.LearningSettings;
import hermes.learning.process.RuleEvolver;
import hermes.learning.selection.INodeSelector;
import hermes.learning.selection.ITreeSelector;
import hermes.learning.selection.RandomNodeSelector;
import hermes.learning.selection.TreeSelector;
import hermes.learning.settings.SettingManager;
import hermes.learning.termination.ManualTerminationCriterion;
import hermes.learning.termination.SameFitnessTerminationCriterion;
import hermes.learning.termination.TerminationCriterionCollection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ParameterPanel extends JPanel {

    /**
     * This relative path is passed as is to SettingManager for both loading and saving. The same
     * file is read at construction and written by the Save button.
     */
    private final static String SETTINGFILE = "data/learnparameters.xml";

    /**
     * This is the column count for every SettingTextBox, which sets the preferred width of the
     * field. The BorderLayout CENTER slot of each row can still stretch the field wider.
     */
    private final static int TEXTFIELDCOLUMNS = 8;

    /** the insets to use for the panels in this panel. */
    private static final int inset = 5;

    /**
     * This is the preferred size given to most row labels. A common 125-pixel width lines up the
     * fields of the different rows in one column. The rule group and tournament size labels do not
     * use it, because they sit beside another control rather than starting a row.
     */
    private final static Dimension LABELDIMENSION = new Dimension(125, 20);

    /**
     * This is the right alignment used by the row labels, so each label's text ends next to its
     * field.
     */
    private final static int LABELALIGNMENT = JLabel.RIGHT;

    /**
     * This is handed only to the InitializerComboBox when it is built. It is not used anywhere
     * else in this class.
     */
    private AnnotationManager annotationManager;
    private JLabel assemblySizeLabel;
    private JPanel assemblySizePanel;
    private SettingTextBox assemblySizeTextField;
    private JLabel betaLabel;
    private JPanel betaPanel;
    private SettingTextBox betaTextField;
    private JPanel elitismPanel;
    private JLabel elitismRateLabel;
    private SettingTextBox elitismRateTextField;
    private JPanel crossOverPanel;
    private CrossOverComboBox crossOverComboBox;
    private JLabel crossOverLabel;
    private JPanel selectionPanel;
    private SelectionComboBox selectionComboBox;
    private JLabel selectionLabel;
    private JLabel tournamentSizeLabel;
    private JPanel tournamentSizePanel;
    private SettingTextBox tournamentSizeTextField;
    private JPanel initializerPanel;
    private InitializerComboBox initializerComboBox;
    private JLabel initializerLabel;
    private JPanel mainPanel;
    private JLabel maxChildrenLabel;
    private JPanel maxChildrenPanel;
    private SettingTextBox maxChildrenTextField;
    private JLabel maximumGenerationsLabel;
    private JPanel maximumGenerationsPanel;
    private SettingTextBox maximumGenerationsTextField;
    private JPanel mutationPanel;
    private JLabel mutationRateLabel;
    private SettingTextBox mutationRateTextField;
    private JLabel nodeDepthLabel;
    private JPanel nodeDepthPanel;
    private SettingTextBox nodeDepthTextField;
    private JPanel parameterPanel;
    private JLabel populationSizeLabel;
    private JPanel populationSizePanel;
    private SettingTextBox populationSizeTextField;
    private JButton saveButton;
    private JToolBar toolbar;
    private TripleComboBox tripleComboBox;
    private JLabel tripleLabel;
    private JPanel triplePanel;
    private JPanel rulegroupPanel;
    private JLabel rulegroupLabel;
    private RuleGroupComboBox rulegroupComboBox;
    /**
     * These are cached creator sets, built on the first call to getFunctions or getTerminals.
     * Every later getSettings call reuses the same instances.
     */
    private CreatorCollection functions;
    private CreatorCollection terminals;
    private SettingTextBox minPrecisionTextField;
    private JLabel minPrecisionLabel;
    private JPanel minPrecisionPanel;
    private JPanel initializationPanel;
    private JPanel evolvingPanel;
    private JPanel terminationPanel;
    /**
     * This is passed unchanged into every LearningSettings that getSettings returns.
     */
    private FitnessCollector fitnessCollector;
    /**
     * This instance is supplied by the caller and added to the termination collection of every
     * getSettings result. Code that holds the same instance can therefore reach each run built
     * from this panel.
     */
    private ManualTerminationCriterion manualTerminationCriterion;

    /**
     * The order of these steps matters. The collaborators are stored first so that the initializer
     * combo box can receive annotationManager while it is being built. initComponents must run
     * before loadSettings, because loading needs the widgets to exist. After construction, the
     * public getters that read fields directly are safe to call.
     */
    public ParameterPanel(AnnotationManager annotationManager,
                          FitnessCollector fitnessCollector,
                          ManualTerminationCriterion manualTerminationCriterion) {
        this.annotationManager = annotationManager;
        this.fitnessCollector = fitnessCollector;
        setManualTerminationCriterion(manualTerminationCriterion);
        initComponents();
        // If loading fails, an error dialog is shown and the constructor still returns normally.
        // The widgets then keep whatever text they hold, starting from the text given at
        // construction.
        loadSettings();
    }

    /**
     * This method initializes mainPanel
     * 
     * @return javax.swing.JPanel
     */
    public JPanel getMainPanel() {
        // Like every widget getter here, this builds the component on the first call and returns
        // the cached one afterwards. Repeated calls therefore never add a component to a second
        // parent.
        if (mainPanel == null) {
        	mainPanel = new JPanel();
        	mainPanel.setLayout(new VerticalLayout(5, VerticalLayout.BOTH));
            // The three sections are stacked top to bottom in this order. That order is the order
            // shown on screen.
            mainPanel.add(getInitializationPanel());
            mainPanel.add(getEvolvingPanel());
            mainPanel.add(getTerminationPanel());
        }

        return mainPanel;
    }

    /**
     * This method initializes initializationPanel
     * 
     * @return javax.swing.JPanel
     */
    public JPanel getInitializationPanel() {
        // The rows appear as triple, initializer (with the rule group selector that can be
        // hidden), population size, node depth and maximum children.
        if (initializationPanel == null) {
            initializationPanel = new JPanel();
            initializationPanel.setLayout(new VerticalLayout(5, VerticalLayout.LEFT));
            initializationPanel.setBorder(new javax.swing.border.TitledBorder("Initialization"));
            initializationPanel.add(getTriplePanel());
            initializationPanel.add(getInitializerPanel());
            initializationPanel.add(getPopulationSizePanel());
            initializationPanel.add(getNodeDepthPanel());
            initializationPanel.add(getMaxChildrenPanel());
        }
        return initializationPanel;
    }

    /**
     * This method initializes evolvingPanel
     * 
     * @return javax.swing.JPanel
     */
    public JPanel getEvolvingPanel() {
        // This section holds selection (with the tournament size that can be hidden), crossover,
        // mutation rate and elitism rate.
        if (evolvingPanel == null) {
            evolvingPanel = new JPanel();
            evolvingPanel.setLayout(new VerticalLayout(5, VerticalLayout.LEFT));
            evolvingPanel.setBorder(new javax.swing.border.TitledBorder("Evolution"));
            evolvingPanel.add(getSelectionPanel());
            evolvingPanel.add(getCrossOverPanel());
            evolvingPanel.add(getMutationPanel());
            evolvingPanel.add(getElitismPanel());
        }
        return evolvingPanel;
    }

    /**
     * This method initializes terminationPanel
     * 
     * @return javax.swing.JPanel
     */
    public JPanel getTerminationPanel() {
        // The beta, assembly size and minimum precision fields feed the fitness settings. The
        // generation field feeds SameFitnessTerminationCriterion.
        if (terminationPanel == null) {
        	terminationPanel = new JPanel();
        	terminationPanel
                .setLayout(new VerticalLayout(5, VerticalLayout.LEFT));
        	terminationPanel.setBorder(new javax.swing.border.TitledBorder(
                    "Fitness and Termination"));
        	terminationPanel.add(getBetaPanel());
        	terminationPanel.add(getAssemblySizePanel());
        	terminationPanel.add(getMinPrecisionPanel());
        	terminationPanel.add(getMaximumGenerationsPanel());
        }
        return terminationPanel;
    }

    /**
     * This parses the field text as a whole number on every call. Text such as "", "10.5" or "ten"
     * makes Integer.parseInt throw NumberFormatException, and this getter does not catch it. The
     * same holds for every other integer getter in this class.
     */
    public int getAssemblySize() {
        return Integer.parseInt(this.assemblySizeTextField.getText());
    }

    /**
     * This method initializes assemblySizeLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getAssemblySizeLabel() {
        if (assemblySizeLabel == null) {
        	assemblySizeLabel = new JLabel("Assembly Size:", LABELALIGNMENT);
        	assemblySizeLabel.setPreferredSize(LABELDIMENSION);
        }
        return assemblySizeLabel;
    }

    /**
     * This method initializes assemblySizePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getAssemblySizePanel() {
        if (assemblySizePanel == null) {
        	assemblySizePanel = new JPanel();
        	// Every parameter row follows this pattern. The label goes WEST and the field goes
        	// CENTER, with 5-pixel gaps and a 5-pixel empty border on all sides.
        	assemblySizePanel.setLayout(new BorderLayout(inset, inset));
        	assemblySizePanel.add(getAssemblySizeLabel(), BorderLayout.WEST);
        	assemblySizePanel.add(getAssemblySizeTextField(), BorderLayout.CENTER);
        	assemblySizePanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return assemblySizePanel;
    }

    /**
     * This method initializes assemblySizeTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getAssemblySizeTextField() {
        if (assemblySizeTextField == null) {
        	// The panel is created with the name "assemblySizeTextField" and the starting text 10.
        	// That text is shown until loadSettings replaces it.
        	assemblySizeTextField = new SettingTextBox("assemblySizeTextField", "10");
        	assemblySizeTextField.setColumns(TEXTFIELDCOLUMNS);
        }
        return assemblySizeTextField;
    }

    /**
     * This parses with Double.parseDouble, so text such as "0.5" or "2" is accepted and
     * non-numeric text throws NumberFormatException. getSettings passes the result to
     * FitnessMeasure.setAdjustedBeta.
     */
    public double getBeta() {
        return Double.parseDouble(betaTextField.getText());
    }

    /**
     * This method initializes betaLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getBetaLabel() {
        if (betaLabel == null) {
        	betaLabel = new JLabel("Beta:", LABELALIGNMENT);
        	betaLabel.setPreferredSize(LABELDIMENSION);
        }
        return betaLabel;
    }

    /**
     * This method initializes betaPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getBetaPanel() {
        if (betaPanel == null) {
        	betaPanel = new JPanel();
        	betaPanel.setLayout(new BorderLayout(inset, inset));
        	betaPanel.add(getBetaLabel(), BorderLayout.WEST);
        	betaPanel.add(getBetaTextField(), BorderLayout.CENTER);
        	betaPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return betaPanel;
    }

    /**
     * This method initializes betaTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getBetaTextField() {
        if (betaTextField == null) {
        	betaTextField = new SettingTextBox("betaTextField", "1");
        	betaTextField.setColumns(TEXTFIELDCOLUMNS);
        	betaTextField
                .setToolTipText("Beta is used to increase the weight on recall. A value of 2, weights recall twice as much as precision, a value of 0.5, weights precision twice as much as recall.");
        }
        return betaTextField;
    }

    /**
     * This method initializes crossOverComboBox
     * 
     * @return CrossOverComboBox
     */
    private CrossOverComboBox getCrossOverComboBox() {
        if (crossOverComboBox == null) {
        	// The crossover operator is built later from this box's current selection, in
        	// getCrossOverOperator.
        	crossOverComboBox = new CrossOverComboBox("crossOverComboBox");
        }
        return crossOverComboBox;
    }

    /**
     * This method initializes crossOverLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getCrossOverLabel() {
        if (crossOverLabel == null) {
        	crossOverLabel = new JLabel("Crossover Method:", LABELALIGNMENT);
        	crossOverLabel.setPreferredSize(LABELDIMENSION);
        }
        return crossOverLabel;
    }

    /**
     * The choice of crossover operator is left to CrossOverComboBox. This method only passes on
     * the two selectors and reads the crossOverComboBox field directly, so the panel must already
     * be built.
     */
    public CrossOverOperator getCrossOverOperator(ITreeSelector treeSelector,
                                                  INodeSelector nodeSelector) {
        return this.crossOverComboBox.getCrossOverOperator(treeSelector, nodeSelector);
    }

    /**
     * This method initializes crossOverPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getCrossOverPanel() {
        if (crossOverPanel == null) {
        	crossOverPanel = new JPanel();
        	crossOverPanel.setLayout(new BorderLayout(inset, inset));
        	crossOverPanel.add(getCrossOverLabel(), BorderLayout.WEST);
        	crossOverPanel.add(getCrossOverComboBox(), BorderLayout.CENTER);
        	crossOverPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));

        }
        return crossOverPanel;
    }

    /**
     * This method initializes elitismPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getElitismPanel() {
        if (elitismPanel == null) {
        	elitismPanel = new JPanel();
        	elitismPanel.setLayout(new BorderLayout(inset, inset));
        	elitismPanel.add(getElitismRateLabel(), BorderLayout.WEST);
        	elitismPanel.add(getElitismRateTextField(), BorderLayout.CENTER);

        	elitismPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return elitismPanel;
    }

    /**
     * This parses the field as a double. getSettings hands the value to RuleEvolver.setElitismRate
     * without any range check here.
     */
    public double getElitismRate() {
        return Double.parseDouble(elitismRateTextField.getText());
    }

    /**
     * This method initializes elitismRateLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getElitismRateLabel() {
        if (elitismRateLabel == null) {
        	elitismRateLabel = new JLabel("Elitism Rate:", LABELALIGNMENT);
        	elitismRateLabel.setPreferredSize(LABELDIMENSION);
        }
        return elitismRateLabel;
    }

    /**
     * This method initializes elitismRateTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getElitismRateTextField() {
        if (elitismRateTextField == null) {
        	elitismRateTextField = new SettingTextBox("elitismRateTextField", "0.1");
        	elitismRateTextField.setColumns(TEXTFIELDCOLUMNS);

        }
        return elitismRateTextField;
    }

    /**
     * This method initializes initializerComboBox
     * 
     * @return InitializerComboBox
     */
    private InitializerComboBox getInitializerComboBox() {
        if (initializerComboBox == null) {
        	// The rule group combo box is created here, if it does not exist yet, and passed into
        	// the initializer box. Both then share the same RuleGroupComboBox instance that the
        	// rule group panel displays.
        	initializerComboBox = new InitializerComboBox("initializerComboBox", annotationManager,
                                                               getRuleGroupComboBox());
        	// The rule group selector is shown only while the fourth entry (index 3) is selected,
        	// and hidden for every other index.
        	initializerComboBox.addItemListener(new ItemListener () {
                public void itemStateChanged(ItemEvent e) {
                    // Item events fire for both the deselected and the newly selected item. Both
                    // events read the current index, so the panel ends up in the same state either
                    // way.
                    if (initializerComboBox.getSelectedIndex() == 3) {
                    	getRuleGroupPanel().setVisible(true);
                    } else {
                    	getRuleGroupPanel().setVisible(false);
                    }
                }
            });
        }
        return initializerComboBox;
    }

    /**
     * This method initializes initializerLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getInitializerLabel() {
        if (initializerLabel == null) {
        	initializerLabel = new JLabel("Initializer:", LABELALIGNMENT);
        	initializerLabel.setPreferredSize(LABELDIMENSION);
        }
        return initializerLabel;
    }

    /**
     * This method initializes initializerPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getInitializerPanel() {
        if (initializerPanel == null) {
        	initializerPanel = new JPanel();
        	initializerPanel.setLayout(new BorderLayout(inset, inset));
        	initializerPanel.add(getInitializerLabel(), BorderLayout.WEST);
        	initializerPanel.add(getInitializerComboBox(), BorderLayout.CENTER);
        	// The rule group panel sits to the right of the initializer combo box on the same row.
        	// Its visibility is controlled only by the listener above.
        	initializerPanel.add(getRuleGroupPanel(), BorderLayout.EAST);
        	initializerPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }

        return initializerPanel;
    }

    /**
     * This parses the field as an int. getSettings passes it to the tree initializer as the
     * maximum number of children per node.
     */
    public int getMaxChildren() {
        return Integer.parseInt(maxChildrenTextField.getText());
    }

    /**
     * This method initializes maxChildrenLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getMaxChildrenLabel() {
        if (maxChildrenLabel == null) {
        	maxChildrenLabel = new JLabel("Maximum Children:", LABELALIGNMENT);
        	maxChildrenLabel.setPreferredSize(LABELDIMENSION);
        }
        return maxChildrenLabel;
    }

    /**
     * This method initializes maxChildrenPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMaxChildrenPanel() {
        if (maxChildrenPanel == null) {
        	maxChildrenPanel = new JPanel();
        	maxChildrenPanel.setLayout(new BorderLayout(inset, inset));
        	maxChildrenPanel.add(getMaxChildrenLabel(), BorderLayout.WEST);
        	maxChildrenPanel.add(getMaxChildrenTextField(), BorderLayout.CENTER);

        	maxChildrenPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }

        return maxChildrenPanel;
    }

    /**
     * This method initializes maxChildrenTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getMaxChildrenTextField() {
        if (maxChildrenTextField == null) {
        	maxChildrenTextField = new SettingTextBox("maxChildrenTextField", "100");
        	maxChildrenTextField.setColumns(TEXTFIELDCOLUMNS);
        }
        return maxChildrenTextField;
    }

    /**
     * The value is used as the count passed to SameFitnessTerminationCriterion, as the label "Max.
     * Gen. Same Fitness" says. It does not limit the total number of generations on its own.
     */
    public int getMaximumGenerations() {
        return Integer.parseInt(maximumGenerationsTextField.getText());
    }

    /**
     * This method initializes maximumGenerationsLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getMaximumGenerationsLabel() {
        if (maximumGenerationsLabel == null) {
        	maximumGenerationsLabel = new JLabel("Max. Gen. Same Fitness:", LABELALIGNMENT);
        	maximumGenerationsLabel.setPreferredSize(LABELDIMENSION);
        }
        return maximumGenerationsLabel;
    }

    /**
     * This method initializes maximumGenerationsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMaximumGenerationsPanel() {
        if (maximumGenerationsPanel == null) {
        	maximumGenerationsPanel = new JPanel();
        	maximumGenerationsPanel.setLayout(new BorderLayout(inset, inset));
        	maximumGenerationsPanel.add(getMaximumGenerationsLabel(), BorderLayout.WEST);
        	maximumGenerationsPanel.add(getMaximumGenerationsTextField(), BorderLayout.CENTER);
            maximumGenerationsPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return maximumGenerationsPanel;
    }

    /**
     * This method initializes maximumGenerationsTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getMaximumGenerationsTextField() {
        if (maximumGenerationsTextField == null) {
        	maximumGenerationsTextField =
                    new SettingTextBox("maximumGenerationsTextField", "100");
        	maximumGenerationsTextField.setColumns(TEXTFIELDCOLUMNS);
        }
        return maximumGenerationsTextField;
    }

    /**
     * This method initializes mutationPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMutationPanel() {
        if (mutationPanel == null) {
        	mutationPanel = new JPanel();
        	mutationPanel.setLayout(new BorderLayout(inset, inset));
        	mutationPanel.add(getMutationRateLabel(), BorderLayout.WEST);
        	mutationPanel.add(getMutationRateTextField(), BorderLayout.CENTER);
            mutationPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return mutationPanel;
    }

    /**
     * This parses the field as a double. getSettings passes the value into
     * HeadlessChickenMutationOperator, where no range check is made.
     */
    public double getMutationRate() {
        return Double.parseDouble(mutationRateTextField.getText());
    }

    /**
     * This method initializes mutationRateLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getMutationRateLabel() {
        if (mutationRateLabel == null) {
        	mutationRateLabel = new JLabel("Mutation Rate:", LABELALIGNMENT);
        	mutationRateLabel.setPreferredSize(LABELDIMENSION);
        }
        return mutationRateLabel;
    }

    /**
     * This method initializes mutationRateTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getMutationRateTextField() {
        if (mutationRateTextField == null) {
        	mutationRateTextField = new SettingTextBox("mutationRateTextField", "0.1");
        	mutationRateTextField.setColumns(TEXTFIELDCOLUMNS);
        }
        return mutationRateTextField;
    }

    /**
     * This parses the field as an int. getSettings passes it to getTreeInitializer as the
     * maxLevels argument.
     */
    public int getNodeDepth() {
        return Integer.parseInt(nodeDepthTextField.getText());
    }

    /**
     * This method initializes nodeDepthLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getNodeDepthLabel() {
        if (nodeDepthLabel == null) {
        	nodeDepthLabel = new JLabel("Node Depth:", LABELALIGNMENT);
        	nodeDepthLabel.setPreferredSize(LABELDIMENSION);

        }
        return nodeDepthLabel;
    }

    /**
     * This method initializes nodeDepthPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getNodeDepthPanel() {
        if (nodeDepthPanel == null) {
        	nodeDepthPanel = new JPanel();
        	nodeDepthPanel.setLayout(new BorderLayout(inset, inset));
        	nodeDepthPanel.add(getNodeDepthLabel(), BorderLayout.WEST);
        	nodeDepthPanel.add(getNodeDepthTextField(), BorderLayout.CENTER);
        	nodeDepthPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return nodeDepthPanel;
    }

    /**
     * This method initializes nodeDepthTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getNodeDepthTextField() {
        if (nodeDepthTextField == null) {
        	nodeDepthTextField = new SettingTextBox("nodeDepthTextField", "5");
        	nodeDepthTextField.setColumns(TEXTFIELDCOLUMNS);
        }
        return nodeDepthTextField;
    }

    /**
     * This parses the field as an int. getSettings uses it both for the population in
     * LearningSettings and as the base for the tournament size.
     */
    public int getPopulationSize() {
        return Integer.parseInt(populationSizeTextField.getText());
    }

    /**
     * This method initializes populationSizeLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getPopulationSizeLabel() {
        if (populationSizeLabel == null) {
        	populationSizeLabel = new JLabel("Population Size:", LABELALIGNMENT);
        	populationSizeLabel.setPreferredSize(LABELDIMENSION);
        }

        return populationSizeLabel;
    }

    /**
     * This method initializes populationSizePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getPopulationSizePanel() {
        if (populationSizePanel == null) {
        	populationSizePanel = new JPanel();
        	populationSizePanel.setLayout(new BorderLayout(inset, inset));
        	populationSizePanel.add(getPopulationSizeLabel(), BorderLayout.WEST);
        	populationSizePanel.add(getPopulationSizeTextField(), BorderLayout.CENTER);
            populationSizePanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }

        return populationSizePanel;
    }

    /**
     * This method initializes populationSizeTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getPopulationSizeTextField() {
        if (populationSizeTextField == null) {
        	populationSizeTextField = new SettingTextBox("populationSizeTextField", "50");
        	populationSizeTextField.setName("populationSizeTextField");
        	populationSizeTextField.setColumns(TEXTFIELDCOLUMNS);
        }
        return populationSizeTextField;
    }

    /**
     * This method initializes rulegroupComboBox
     * 
     * @return RuleGroupComboBox
     */
    private RuleGroupComboBox getRuleGroupComboBox() {
        if (rulegroupComboBox == null) {
        	rulegroupComboBox = new RuleGroupComboBox("rulegroupComboBox");
        }
        return rulegroupComboBox;
    }

    /**
     * This method initializes rulegroupLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getRuleGroupLabel() {
        if (rulegroupLabel == null) {
        	// Unlike the row labels, this label has no fixed width. A 5-pixel left border
        	// separates it from the initializer combo box.
        	rulegroupLabel = new JLabel("RuleGroup:", SwingConstants.RIGHT);
        	rulegroupLabel.setBorder(new EmptyBorder(0, inset, 0, 0));
        }
        return rulegroupLabel;
    }

    /**
     * This method initializes rulegroupPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getRuleGroupPanel() {
        if (rulegroupPanel == null) {
        	rulegroupPanel = new JPanel();
        	// The panel starts hidden. It becomes visible only when the initializer listener sees
        	// index 3.
        	rulegroupPanel.setVisible(false);
        	rulegroupPanel.setLayout(new BorderLayout(inset, inset));
        	rulegroupPanel.add(getRuleGroupLabel(), BorderLayout.WEST);
        	rulegroupPanel.add(getRuleGroupComboBox(), BorderLayout.CENTER);
        }
        return rulegroupPanel;
    }

    /**
     * This method initializes saveButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getSaveButton() {
        if (saveButton == null) {
        	saveButton = new JButton("Save Settings");
        	// The icon is loaded from the classpath as the resource
        	// /hermes/learning/gui/images/save.png.
        	saveButton.setIcon(new ImageIcon(getClass().getResource("/hermes/learning/gui/images/save.png")));
        	saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	// This writes the current widget values to SETTINGFILE. Failures are shown in
                	// a dialog rather than thrown.
                	saveSettings();
                }
            });
        }
        return saveButton;
    }

    /**
     * This method initializes selectionComboBox
     * 
     * @return SelectionComboBox
     */
    private SelectionComboBox getSelectionComboBox() {
        if (selectionComboBox == null) {
        	selectionComboBox = new SelectionComboBox("selectionComboBox");
        	// The tournament size field is shown only while the third entry (index 2) is selected.
        	// Unlike the rule group panel, it is not hidden at creation, so its visibility first
        	// changes when the selection box fires an item event.
        	selectionComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (selectionComboBox.getSelectedIndex() == 2) {
                    	getTournamentSizePanel().setVisible(true);
                    } else {
                    	getTournamentSizePanel().setVisible(false);
                    }
                }
            });
        }
        return selectionComboBox;
    }

    /**
     * This method initializes selectionLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getSelectionLabel() {
        if (selectionLabel == null) {
        	selectionLabel = new JLabel("Selection Method:", LABELALIGNMENT);
        	selectionLabel.setPreferredSize(LABELDIMENSION);

        }
        return selectionLabel;
    }

    /**
     * This method initializes selectionPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getSelectionPanel() {
        if (selectionPanel == null) {
        	selectionPanel = new JPanel();
        	selectionPanel.setLayout(new BorderLayout(inset, inset));
        	selectionPanel.add(getSelectionLabel(), BorderLayout.WEST);
        	selectionPanel.add(getSelectionComboBox(), BorderLayout.CENTER);
        	// The tournament size panel sits to the right of the selection combo box on the same
        	// row.
        	selectionPanel.add(getTournamentSizePanel(), BorderLayout.EAST);
            selectionPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return selectionPanel;
    }

    /**
     * Each call builds a new object graph from the current widget values. Any unparsable number
     * field makes this throw NumberFormatException before a LearningSettings is created. The
     * creator collections and the manual termination criterion are shared by all results. The tree
     * selector, node selector, evolver, operators and termination collection are new on each call.
     */
    public LearningSettings getSettings() {
        int maxGenerations = getMaximumGenerations();
        int nodeDepth = getNodeDepth();
        int maxChildren = getMaxChildren();
        int populationSize = getPopulationSize();
        double mutationRate = getMutationRate();
        double elitismRate = getElitismRate();
        int assemblySize = getAssemblySize();
        // The tournament field holds a fraction of the population, not a count. For example, 50 *
        // 0.2 = 10.0 gives 10. With 50 and 0.25, the product 12.5 is truncated by the int cast to
        // 12. A fraction small enough to give less than 1 yields 0.
        int tournamentSize = (int) (populationSize * getTournamentSize());

        CreatorCollection terminals = getTerminals();
        CreatorCollection functions = getFunctions();
        double minPrecision = getMinPrecision();

        // set the parameters for fitness
        FitnessMeasure.setAdjustedBeta(getBeta());

        // The same tree selector and node selector instances are given to both the crossover
        // operator and the mutation operator.
        TreeSelector treeSelector = getTreeSelector(tournamentSize);
        RuleEvolver ruleEvolver = new RuleEvolver();
        ruleEvolver.setElitismRate(elitismRate);
        RandomNodeSelector nodeSelector = new RandomNodeSelector();

        // get the selected triple
        ClassTriple triple = getTriple();

        // The initializer receives the cached terminal and function creators together with the
        // depth and child limits. The same initializer is passed to the mutation operator below.
        ITreeInitializer treeInitializer =
                getTreeInitializer(triple, terminals, functions, nodeDepth, maxChildren);

        CrossOverOperator crossOverOperator = getCrossOverOperator(treeSelector, nodeSelector);
        // The mutation operator is built from the selectors, the crossover operator, the tree
        // initializer and the mutation rate. The crossover operator must therefore be created
        // before this step.
        HeadlessChickenMutationOperator mutationOperator =
                new HeadlessChickenMutationOperator(treeSelector, nodeSelector, crossOverOperator,
                                                    treeInitializer, mutationRate);
        ruleEvolver.setMutationOperator(mutationOperator);
        ruleEvolver.setCrossOverOperator(crossOverOperator);

        // The collection holds two criteria: the shared manual criterion and a same-fitness
        // criterion limited by maxGenerations.
        TerminationCriterionCollection termCollection = new TerminationCriterionCollection();
        termCollection.add(getManualTerminationCriterion());
        termCollection.add(new SameFitnessTerminationCriterion(maxGenerations));

        // assemblySize, minPrecision and fitnessCollector are passed straight through to
        // LearningSettings.
        return new LearningSettings(triple, populationSize, treeInitializer, ruleEvolver,
                                     termCollection, assemblySize, minPrecision, fitnessCollector);

    }

    /**
     * Unlike the other numeric getters, this one reaches the field through its lazy getter.
     * Invalid text still throws NumberFormatException.
     */
    private double getMinPrecision() {
        return Double.parseDouble(getMinPrecisionTextField().getText());
    }

    /**
     * This method initializes minPrecisionLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getMinPrecisionLabel() {
        if (minPrecisionLabel == null) {
        	minPrecisionLabel = new JLabel("Minimum Precision:", LABELALIGNMENT);
        	minPrecisionLabel.setPreferredSize(LABELDIMENSION);
        }
        return minPrecisionLabel;
    }

    /**
     * This method initializes minPrecisionTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getMinPrecisionTextField() {
        if (minPrecisionTextField == null) {
        	minPrecisionTextField = new SettingTextBox("minPrecisionTextField", "0.8");
        	minPrecisionTextField.setColumns(TEXTFIELDCOLUMNS);
        }
        return minPrecisionTextField;
    }

    /**
     * This method initializes minPrecisionPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMinPrecisionPanel() {
        if (minPrecisionPanel == null) {
        	minPrecisionPanel = new JPanel();
        	minPrecisionPanel.setLayout(new BorderLayout(inset, inset));
        	minPrecisionPanel.add(getMinPrecisionLabel(), BorderLayout.WEST);
        	minPrecisionPanel.add(getMinPrecisionTextField(), BorderLayout.CENTER);
            minPrecisionPanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return minPrecisionPanel;
    }

    /**
     * The function creators are AND, NOT, OR, repetition and sequence. They are added in this
     * order once, and the collection is reused after that.
     */
    private CreatorCollection getFunctions() {
        if (functions == null) {
        	functions = new CreatorCollection();
        	functions.add(new AndCreator());
        	functions.add(new NotCreator());
        	functions.add(new OrCreator());
        	functions.add(new RepetitionCreator());
        	functions.add(new SequenceCreator());
        }

        return functions;
    }

    /**
     * The terminal creators are concept, orth, syn and wildcard. They are built once and then
     * reused by every getSettings call.
     */
    private CreatorCollection getTerminals() {
        if (terminals == null) {
        	terminals = new CreatorCollection();
        	terminals.add(new ConceptCreator());
        	terminals.add(new OrthCreator());
        	terminals.add(new SynCreator());
        	terminals.add(new WildCardCreator());
        }

        return terminals;
    }

    private JToolBar getToolbar() {
        if (toolbar == null) {
        	toolbar = new JToolBar();
        	// The toolbar is fixed in place and highlights buttons on rollover. The Save button is
        	// its only item.
        	toolbar.setFloatable(false);
        	toolbar.setRollover(true);
        	toolbar.add(getSaveButton());
        }
        return toolbar;
    }

    /**
     * This parses a double that getSettings treats as a fraction of the population size, not as an
     * absolute tournament size.
     */
    public double getTournamentSize() {
        return Double.parseDouble(tournamentSizeTextField.getText());
    }

    /**
     * This method initializes tournamentSizeLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getTournamentSizeLabel() {
        if (tournamentSizeLabel == null) {
        	tournamentSizeLabel = new JLabel("Tournament Size:", SwingConstants.RIGHT);
        	tournamentSizeLabel.setBorder(new EmptyBorder(0, inset, 0, 0));
        }
        return tournamentSizeLabel;
    }

    /**
     * This method initializes tournamentSizePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getTournamentSizePanel() {
        if (tournamentSizePanel == null) {
        	tournamentSizePanel = new JPanel();
        	tournamentSizePanel.setLayout(new BorderLayout(inset, inset));
        	tournamentSizePanel.add(getTournamentSizeLabel(), BorderLayout.WEST);
        	tournamentSizePanel.add(getTournamentSizeTextField(), BorderLayout.CENTER);
        }
        return tournamentSizePanel;
    }

    /**
     * This method initializes tournamentSizeTextField
     * 
     * @return SettingTextBox
     */
    private SettingTextBox getTournamentSizeTextField() {
        if (tournamentSizeTextField == null) {
        	// The default text 0.2 means one fifth of the population. For the default population
        	// of 50, that gives a tournament of 10.
        	tournamentSizeTextField = new SettingTextBox("tournamentSizeTextField", "0.2");
        	tournamentSizeTextField.setName("tournamentSizeTextField");
        	tournamentSizeTextField.setColumns(TEXTFIELDCOLUMNS);
        }
        return tournamentSizeTextField;
    }

    /**
     * This delegates to the initializer combo box's current selection. The box was also given the
     * rule group combo box and annotationManager when it was created.
     */
    public ITreeInitializer getTreeInitializer(ClassTriple triple,
                                               CreatorCollection terminals,
                                               CreatorCollection functions,
                                               int maxLevels,
                                               int maxChildren) {
        return this.initializerComboBox.getInitializer(triple, terminals, functions, maxLevels,
                                                       maxChildren);
    }

    /**
     * This delegates to the selection combo box. The tournament size is passed whatever selection
     * method is chosen.
     */
    public TreeSelector getTreeSelector(int tournamentSize) {
        return this.selectionComboBox.getTreeSelector(tournamentSize);
    }

    /**
     * This returns whatever TripleComboBox reports as selected. It reads the field directly, so
     * the panel must already be built.
     */
    public ClassTriple getTriple() {
        return this.tripleComboBox.getSelectedTriple();
    }

    /**
     * This method initializes tripleComboBox
     * 
     * @return TripleComboBox
     */
    private TripleComboBox getTripleComboBox() {
        if (tripleComboBox == null) {
        	tripleComboBox = new TripleComboBox("tripleComboBox");
        	tripleComboBox.setToolTipText("Select the triple to generate rules for");
        }
        return tripleComboBox;
    }

    /**
     * This method initializes tripleLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getTripleLabel() {
        if (tripleLabel == null) {
        	tripleLabel = new JLabel("Triple:", LABELALIGNMENT);
        	tripleLabel.setPreferredSize(LABELDIMENSION);
        }
        return tripleLabel;
    }

    /**
     * This method initializes triplePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getTriplePanel() {
        if (triplePanel == null) {
        	triplePanel = new JPanel();
        	triplePanel.setLayout(new BorderLayout(inset, inset));
        	triplePanel.add(getTripleLabel(), BorderLayout.WEST);
        	triplePanel.add(getTripleComboBox(), BorderLayout.CENTER);
            triplePanel.setBorder(new EmptyBorder(inset, inset, inset, inset));
        }
        return triplePanel;
    }

    /**
     * This method initializes this
     */
    private void initComponents() {
        // The toolbar with the Save button goes at the top, and the three-section main panel fills
        // the rest. Calling getMainPanel here triggers the lazy creation of every other widget.
        setLayout(new BorderLayout());
        add(getToolbar(), BorderLayout.NORTH);
        add(getMainPanel(), BorderLayout.CENTER);
    }

    /**
     * This hands the whole panel to SettingManager along with SETTINGFILE. Any exception is caught
     * and shown as a modal error dialog with its message, so callers never see it. The method is
     * public, so it can also reload later.
     */
    public void loadSettings() {
        try {
            SettingManager.loadSettings(this, SETTINGFILE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not load the settings file for the Rule Learning component.\n\nDetails:\n"
                    + e.getMessage(), "Failed to load settings",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This mirrors loadSettings. It writes through SettingManager to the same file and reports any
     * exception in an error dialog instead of throwing it.
     */
    public void saveSettings() {
        try {
            SettingManager.saveSettings(this, SETTINGFILE);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Could not save the settings file for the Rule Learning component.\n\nDetails:\n"
                    + e.getMessage(), "Failed to save settings",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This is called only from the constructor. Because it is private, the criterion shared with
     * callers cannot be replaced later.
     */
    private void setManualTerminationCriterion(ManualTerminationCriterion manualTerminationCriterion) {
        this.manualTerminationCriterion = manualTerminationCriterion;
    }

    /**
     * This returns the instance given to the constructor. getSettings adds that same instance to
     * each new termination collection.
     */
    public ManualTerminationCriterion getManualTerminationCriterion() {
        return manualTerminationCriterion;
    }
}
