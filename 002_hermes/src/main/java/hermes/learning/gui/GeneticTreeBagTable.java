package hermes.learning.gui;

import hermes.learning.core.Population;
import hermes.learning.matcher.FalsePositiveGatherer;

import java.util.Observable;

import javax.swing.SwingUtilities;

public class GeneticTreeBagTable extends PopulationTable 
{
	public GeneticTreeBagTable(FalsePositiveGatherer falsePositiveGatherer)
	{
		super(falsePositiveGatherer);
	}
	
	public void update(Observable arg0, Object arg1) 
	{
		// Tables stay empty until a learner has been set.
		if (getGeneticLearner() == null)
			return;
		
		Population population = 
			getGeneticLearner().getGeneticBagAssembler().getPopulation();

		// The bag is copied here and shown on the event thread, as the learner notifies from its own.
		final Population copy = new Population(population.getGeneration(), population);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				populationTableModel.setPopulation(copy);
			}
		});
	}
}
