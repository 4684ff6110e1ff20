/*
 * Shows the learner's assembled bag of rules in a table with a status line of precision, recall
 * and F-measure, and turns that bag into a saved rule group. The table is a subclass of the bag
 * table whose update also rewrites the status label. The parent constructor calls
 * getPopulationTable, so this class's override builds the table before its own field initializers
 * run.
 */
package hermes.learning.gui;

import hermes.extraction.compiler.AmbiguityException;
import hermes.extraction.compiler.ParseException;
import hermes.extraction.rule.Rule;
import hermes.extraction.rule.RuleController;
import hermes.extraction.rule.RuleGroup;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.matcher.FalsePositiveGatherer;
import hermes.learning.process.GeneticLearner;

import java.awt.BorderLayout;
import java.io.UnsupportedEncodingException;
import java.util.Observable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The panel shows the assembled population. The panel is updated by using the 
 * population table.
 */
public class GeneticTreeBagPanel extends PopulationPanel
{
	/** ReCall & Precision status of the bag */
	private JLabel status = new JLabel("Empty");
	
	/** The population table of GeneticTreeBag */
	private GeneticTreeBagTable populationTable;
	
	/**
	 * Initialize the panel
	 * @param falsePositiveGatherer Gathers false positives of rules
	 */
	public GeneticTreeBagPanel(FalsePositiveGatherer falsePositiveGatherer)
	{
		super("Assembled Rule Group", falsePositiveGatherer);
		
		// Added after the parent has placed the table in the centre, so the status line sits below
		// it.
		add(status, BorderLayout.SOUTH);
	}
	
	/**
	 * Creates a new rule group, which can be saved
	 */
	public void createRuleGroup()
	{
		// The learner comes from the table, which observers set; without one nothing can be saved.
		GeneticLearner geneticLearner = 
			getPopulationTable().getGeneticLearner();
		
		// Sanity checks
		if (geneticLearner == null || geneticLearner.getGeneticBagAssembler() == null 
				|| geneticLearner.getGeneticBagAssembler().getPopulation() == null)
			return;
		
		CreateRuleGroupPanel rgPanel = new CreateRuleGroupPanel();
		
		// The name panel is both the dialog's parent and its message.
		int result = JOptionPane.showConfirmDialog(rgPanel, rgPanel, "Rule Group Name", JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION)
		{
			String rgName = rgPanel.getValue();
			Population population = geneticLearner.getGeneticBagAssembler().getPopulation();
			
			RuleGroup rg = new RuleGroup(rgName);
			
			// Counts only rules that compiled, because the increment runs after getCompiledRule
			// succeeds.
			int index = 0;
			for(GeneticTree tree : population)
			{
				try
				{
					Rule compiledRule = tree.getCompiledRule();
					
					// With three trees where the second fails to compile, the saved names are
					// "Rule 1" and "Rule 2".
					compiledRule.setName("Rule " + ++index);
					
					rg.addRule(compiledRule);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				catch (AmbiguityException e)
				{
					e.printStackTrace();
				}
			}
			
			// An empty bag still yields an empty group, which is added and saved.
			RuleController.getInstance().addRuleGroup(rg);
			RuleController.getInstance().saveRuleGroups();
		}
	}
	
	/**
	 * The populationTable field must keep no initializer: this runs during the parent constructor,
	 * and an explicit "= null" would run afterwards and drop the table already placed in the
	 * scroll pane.
	 */
	@Override
	public PopulationTable getPopulationTable()
	{
		if (populationTable == null)
		{
			populationTable = new GeneticTreeBagTable(getFalsePositiveGatherer()) 
			{
				public void update(Observable o, Object arg) 
				{	
					// The parent update copies the bag and shows the copy; the figures below are
					// read from the live bag.
					super.update(o, arg);
					
					// Update the status, i.e. the precision & recall
					double recall = Math.round(getGeneticLearner().getGeneticBagAssembler().getPopulation().getRecall() * 1000)/1000.0;
					// Each figure is rounded to three decimals, e.g. 0.83456 times 1000 is 834.56,
					// rounds to 835, and divided by 1000.0 gives 0.835.
					double precision = Math.round(getGeneticLearner().getGeneticBagAssembler().getPopulation().getPrecision() * 1000)/1000.0;
					double fmeasure = Math.round(getGeneticLearner().getGeneticBagAssembler().getPopulation().getFMeasure() * 1000)/1000.0;
					
					status.setText(String.format("Total Precision: %s | Total Recall: %s | Total F-Measure: %s", precision, recall, fmeasure));
				}
			};
		}
		
		return populationTable;
	}
}
