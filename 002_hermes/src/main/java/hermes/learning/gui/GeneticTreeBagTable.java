package hermes.learning.gui;

import hermes.learning.core.Population;
import hermes.learning.matcher.FalsePositiveGatherer;

import java.util.Observable;

public class GeneticTreeBagTable extends PopulationTable 
{
	public GeneticTreeBagTable(FalsePositiveGatherer falsePositiveGatherer)
	{
		super(falsePositiveGatherer);
	}
	
	public void update(Observable o, Object arg) 
	{
		// Tables stay empty until a learner has been set.
		if (getGeneticLearner() == null)
			return;
		
		Population population = 
			getGeneticLearner().getGeneticBagAssembler().getPopulation();

		// The bag is copied here, as the learner goes on adding to it while the copy is shown.
		showPopulation(new Population(population.getGeneration(), population));
	}
}
