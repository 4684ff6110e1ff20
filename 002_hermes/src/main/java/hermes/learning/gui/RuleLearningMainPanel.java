/*
 * Assembles the rule-learning tab: a header, a tabbed pane of population, fitness graph,
 * parameter, annotation, cross-validation, evaluation and agreement views, and a status panel.
 * Nearly every component comes from a private getter that builds it on first call and caches it in
 * a field. As a result, the annotation manager, false-positive annotations, false-positive
 * gatherer, fitness collector and parameter panel each exist once and are shared by every panel
 * that asks for them. The constructor starts the whole build through initComponents. The learner
 * controller is the exception: the Start, Pause and Stop buttons create it on their first click.
 */
package hermes.learning.gui;

import hermes.Main;
import hermes.TabPlugin;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.matcher.MatcherController;
import hermes.extraction.matcher.OntologyCommunicator;
import hermes.gui.HeaderInfoPanel;
import hermes.learning.AnnotationManager;
import hermes.learning.FitnessCollector;
import hermes.learning.gui.annotation.InterAnnotatorPanel;
import hermes.learning.gui.annotation.NewsItemListPanel;
import hermes.learning.gui.evaluation.CrossValidationPanel;
import hermes.learning.gui.evaluation.EvaluationPanel;
import hermes.learning.gui.graph.GraphPanel;
import hermes.learning.matcher.FalsePositiveGatherer;
import hermes.learning.termination.ManualTerminationCriterion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * The main panel that will be displayed in a tab within Hermes and will allow to apply different actions and adjustments within the system.
 */
public class RuleLearningMainPanel extends javax.swing.JPanel implements TabPlugin {

	/**
	 * Provides functionality to collect all false positives.
	 */
	private FalsePositiveGatherer falsePositiveGatherer;
	/**
	 * Created lazily by the first Start, Pause or Stop click, not during construction.
	 */
	private GeneticLearnerController geneticLearnerController;
	private GeneticTreeBagPanel geneticTreeBagPanel;

	private GraphPanel graphPanel;
	private HeaderInfoPanel headerInfoPanel;
	private AnnotationManager annotationManager;
	private FitnessCollector fitnessCollector;
	private ManualTerminationCriterion manualTerminationCriterion;
	private NewsItemListPanel newsItemListPanel;
	private ParameterPanel parameterPanel;
	private InterAnnotatorPanel interAnnotatorPanel;
	private PopulationPanel populationPanel;
	/**
	 * A second AnnotationManager, built from a different path than annotationManager; the gatherer
	 * and the news item list both receive it.
	 */
	private AnnotationManager falsePositiveAnnotations;
	private EvaluationPanel evaluationPanel;
	private CrossValidationPanel crossValidationPanel;

	private StatusPanel statusPanel;

	private JPanel centerPanel;
	private JButton createRuleGroupButton;
	private JButton pauseLearnerButton;
	private JButton reclassifyButton;
	private JButton startLearnerButton;
	private JButton stopLearnerButton;
	private JTabbedPane tabbedPane;
	private JToolBar toolbar;
	private JPanel topPanel;

	/**
	 * Creates new form MainPanel
	 */
	public RuleLearningMainPanel() {
		initComponents();
	}//end RuleLearningMainPanel()

	/**
	 * Returns the annotator manager. This is used for getting the annotations of articles.
	 */
	public AnnotationManager getAnnotationManager() {
		// Only a single instance of the manager is created
		if (annotationManager == null) {
			// Lazy creation here gives the gatherer, news list, parameter panel, cross-validation
			// panel and learner controller the same manager instance.
			annotationManager = new AnnotationManager("data/annotations.xml");
		}
		return annotationManager;
	}//end getAnnotationManager()

	public String getAuthor() {
		return "Alex Sample";
	}//end getAuthor()

	// Center Panel with population table plus toolbar with buttons
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel(new BorderLayout());
			centerPanel.add(getToolbar(), BorderLayout.NORTH);
			centerPanel.add(getPopulationPanel(), BorderLayout.CENTER);
			centerPanel.add(getGeneticTreeBagPanel(), BorderLayout.SOUTH);
		}
		return centerPanel;
	}//end getCenterPanel()

	private JButton getCreateRuleGroupButton() {
		if (createRuleGroupButton == null) {
			createRuleGroupButton = new JButton("Create Rule Group");
			createRuleGroupButton.setIcon(new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/rulegroup.png")));
			createRuleGroupButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// This reads the field rather than the getter. By the time a click arrives,
					// getCenterPanel has already created the bag panel, which it adds right after
					// the toolbar.
					geneticTreeBagPanel.createRuleGroup();
				}
			});
		}
		return createRuleGroupButton;
	}//end getCreateRuleGroupButton()

	private AnnotationManager getFalsePositiveAnnotations() {
		if (falsePositiveAnnotations == null) {
			// Same lazy pattern as getAnnotationManager, so the gatherer and the news list panel
			// share one instance.
			falsePositiveAnnotations = new AnnotationManager("data/falsepositives.xml");
		}
		return falsePositiveAnnotations;
	}//end getFalsePositiveAnnotations()

	private FalsePositiveGatherer getFalsePositiveGatherer() {
		if (falsePositiveGatherer == null) {
			// The population panel, the bag panel and the cross-validation panel all receive this
			// one gatherer instance.
			falsePositiveGatherer = new FalsePositiveGatherer(getAnnotationManager(), getFalsePositiveAnnotations());
		}
		return falsePositiveGatherer;
	}//end getFalsePositiveGatherer()

	private GeneticLearnerController getGeneticLearnerController() {
		if (geneticLearnerController == null) {
			// The status panel and both population tables, the main one and the bag panel's, are
			// passed in as GeneticLearnerObserver instances. The parameter panel and the shared
			// annotation manager are passed alongside them.
			geneticLearnerController = new GeneticLearnerController(getParameterPanel(), new GeneticLearnerObserver[] { getStatusPanel(),
					getPopulationPanel().getPopulationTable(),getGeneticTreeBagPanel().getPopulationTable() }, getAnnotationManager());
			geneticLearnerController.setBorder(new EmptyBorder(5, 5, 5, 5));
		}
		return geneticLearnerController;
	}//end getGeneticLearnerController()

	private GeneticTreeBagPanel getGeneticTreeBagPanel() {
		if (geneticTreeBagPanel == null) {
			geneticTreeBagPanel = new GeneticTreeBagPanel(getFalsePositiveGatherer());
			// Under the center panel's BorderLayout the south area uses the preferred height, so
			// the bag panel is 200 pixels tall and its width is stretched to fit.
			geneticTreeBagPanel.setPreferredSize(new Dimension(1024, 200));
		}
		return geneticTreeBagPanel;
	}//end getGeneticTreeBagPanel()

	private HeaderInfoPanel getHeaderInfoPanel() {
		if (headerInfoPanel == null) {
			headerInfoPanel = new HeaderInfoPanel();
			headerInfoPanel.setContent("<html>Learn information extraction rules by perfoming a thorough analysis of the corpus of news aritcles.");
			headerInfoPanel.setIcon(new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/learn.png")));
			headerInfoPanel.setTitle("Rule Learning");
		}
		return headerInfoPanel;
	}//end getHeaderInfoPanel()

	// A list with all the articles of the annotations
	private NewsItemListPanel getNewsItemListPanel() {
		if (newsItemListPanel == null) {
			newsItemListPanel = new NewsItemListPanel(getAnnotationManager(), getFalsePositiveAnnotations());
		}
		return newsItemListPanel;
	}//end getNewsItemListPanel()

	private ManualTerminationCriterion getManualTerminationCriterion() {
		if (manualTerminationCriterion == null) {
			manualTerminationCriterion = new ManualTerminationCriterion();
		}
		return manualTerminationCriterion;
	}//end getManualTerminationCriterion()

	private ParameterPanel getParameterPanel() {
		if (parameterPanel == null) {
			// The parameter panel receives the shared annotation manager and fitness collector.
			// The same collector goes to the graph panel, so both work on one instance.
			parameterPanel = new ParameterPanel(getAnnotationManager(), getFitnessCollector(), getManualTerminationCriterion());
		}
		return parameterPanel;
	}//end getParameterPanel()

	private FitnessCollector getFitnessCollector() {
		if (fitnessCollector == null) {
			fitnessCollector = new FitnessCollector();
		}
		return fitnessCollector;
	}//end getFitnessCollector()

	private JButton getPauseLearnerButton() {
		if (pauseLearnerButton == null) {
			pauseLearnerButton = new JButton("Pause");
			pauseLearnerButton.setIcon(new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/pause.png")));
			pauseLearnerButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Any of Start, Pause or Stop may be the first click, so each one calls the
					// getter rather than the field, which creates the controller if needed.
					getGeneticLearnerController().pause();
				}
			});
		}
		return pauseLearnerButton;
	}//end getPauseLearnerButton()

	public Component getPluginGUI() {
		return this;
	}//end getPluginGUI()

	// Population Panel (holds the population table)
	private PopulationPanel getPopulationPanel() {
		if (populationPanel == null) {
			populationPanel = new PopulationPanel(getFalsePositiveGatherer());
		}
		return populationPanel;
	}//end getPopulationPanel()

	/**
	 * Creates a new reclassify button that reclassifies all news items.
	 * 
	 * @return the reclassify button that can be added to another panel
	 */
	private JButton getReclassifyButton() {
		if (reclassifyButton == null) {
			reclassifyButton = new JButton("Reclassify");
			reclassifyButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent event) {
					// Reclassification goes through the MatcherController singleton and does not
					// involve the learner controller.
					MatcherController.getInstance().startClassificationThread();
				}
			});
		}
		return reclassifyButton;
	}//end getReclassifyButton()

	private EvaluationPanel getEvaluationPanel() {
		if (evaluationPanel == null) {
			evaluationPanel = new EvaluationPanel();
		}
		return evaluationPanel;
	}//end getEvaluationPanel()

	private CrossValidationPanel getCrossValidationPanel() {
		if (crossValidationPanel == null) {
			crossValidationPanel = new CrossValidationPanel(getParameterPanel(), getAnnotationManager(), getFalsePositiveGatherer());
		}
		return crossValidationPanel;
	}//end getCrossValidationPanel()

	// Start point of rule learning
	private JButton getStartLearnerButton() {
		if (startLearnerButton == null) {
			startLearnerButton = new JButton("Start");
			startLearnerButton.setIcon(new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/start.png")));
			startLearnerButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					getGeneticLearnerController().startLearner();
				}
			});
		}
		return startLearnerButton;
	}//end getStartLearnerButton()

	private StatusPanel getStatusPanel() {
		if (statusPanel == null) {
			statusPanel = new StatusPanel();
		}
		return statusPanel;
	}//end getStatusPanel()

	// Stop button
	private JButton getStopLearnerButton() {
		if (stopLearnerButton == null) {
			stopLearnerButton = new JButton("Stop");
			stopLearnerButton.setIcon(new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/stop.png")));
			stopLearnerButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					getGeneticLearnerController().stopLearner();
				}
			});
		}
		return stopLearnerButton;
	}//end getStopLearnerButton()

	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			// Each tab's getter builds its panel on first call, so all seven tabs' contents are
			// constructed when this panel is created. Tabs appear in the order added here.
			tabbedPane.addTab("Population", new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/tree.png")),
					getCenterPanel());
			tabbedPane.addTab("Fitness Graph", new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/evaluation.png")),
					getGraphPanel());
			tabbedPane.addTab("Parameters", new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/options.png")),
					getTopPanel());
			tabbedPane.addTab("Manual Annotation", new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/annotations.png")),
					getNewsItemListPanel());
			tabbedPane.addTab("Cross-Validation", new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/crossvalidation.png")),
					getCrossValidationPanel());
			tabbedPane.addTab("Evaluation", new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/evaluation.png")),
					getEvaluationPanel());
			tabbedPane.addTab("Inter Annotator Agreement", new ImageIcon(RuleLearningMainPanel.class.getResource("/hermes/learning/gui/images/evaluation.png")),
			        getInterAnnotatorPanel());		
		}
		return tabbedPane;
	}//end getTabbedPane()

	private Component getGraphPanel() {
		if (graphPanel == null) {
			// Receives the same fitness collector as the parameter panel.
			graphPanel = new GraphPanel(getFitnessCollector());
		}
		return graphPanel;
	}//end getGraphPanel()

	public String getTabLabel() {
		return "Rule Learning";
	}//end getTabLabel()

	private JToolBar getToolbar() {
		if (toolbar == null) {
			toolbar = new JToolBar();
			// The toolbar is fixed in place, and rollover draws button borders only while the
			// pointer is over them.
			toolbar.setFloatable(false);
			toolbar.setRollover(true);
			toolbar.add(getStartLearnerButton());
			toolbar.add(getPauseLearnerButton());
			toolbar.add(getStopLearnerButton());
			toolbar.add(getCreateRuleGroupButton());
			toolbar.add(getReclassifyButton());
		}
		return toolbar;
	}//end getToolbar()

	public String getToolTip() {
		return "Rule Learning";
	}//end getToolTip()

	// Top Panel
	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel(new BorderLayout());
			// Wrapping the parameter panel in BorderLayout.CENTER makes it fill the Parameters
			// tab.
			topPanel.add(getParameterPanel(), BorderLayout.CENTER);
		}
		return topPanel;
	}//end getTopPanel()

	public URL getURL() {
		// The URL constructor declares MalformedURLException, so a string that fails to parse
		// makes this return null.
		try {
			return new URL("http://www.rulelearning.example");
		} catch (MalformedURLException ex) {
			return null;
		}
	}//end getURL()

	public String getVersion() {
		return "v1.0";
	}//end getVersion()

	private void initComponents() {
		// Layout Logic
		setLayout(new BorderLayout());
		// The header goes north, the tabs in the center and the status panel south. The status
		// panel is the same instance the learner controller later receives as an observer.
		add(getHeaderInfoPanel(), BorderLayout.NORTH); // The top part with description (headerInfoPanel)
		add(getTabbedPane(), BorderLayout.CENTER); // The middle part with the tabbed panels (population etc.)
		add(getStatusPanel(), BorderLayout.SOUTH); // The lower part (statusPanel)
	}//end initComponents()

	public void setHermes(Main hermes) {
		// no implementation
	}//end setHermes()

	private InterAnnotatorPanel getInterAnnotatorPanel() {
		if (interAnnotatorPanel == null) {
			interAnnotatorPanel = new InterAnnotatorPanel();
		}
		return interAnnotatorPanel;
	}//end getInterAnnotatorPanel()

	public boolean isShown() {
		return true;
	}//end isShown()

	private double getAverageArticleLength() {
		int totalLength = 0;
		int count = 0;
		for (ClassifiedNewsItemProxy proxy : OntologyCommunicator.getClassifiedNewsItemProxies()) {
			String content = proxy.getNewsItem().getContent();
			String[] split = content.split(" ");
			totalLength += split.length;
			count++;
		}
		return (double) totalLength / count;
	}
}
