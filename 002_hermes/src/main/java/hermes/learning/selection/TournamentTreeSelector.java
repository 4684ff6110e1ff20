package hermes.learning.selection;

import hermes.learning.core.GeneticRandom;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

import java.util.ArrayList;

/**
 * Tournament selection: randomly picks up to a given number of distinct
 * individuals from the population and selects the fittest of them.
 * 
 */
public class TournamentTreeSelector extends TreeSelector {
	
	private int tournamentSize;
	private HighestFitnessTreeSelector highestFitnessSelector;
	
	/**
	 * tournamentSize caps the pool. A size of zero or less gives an empty pool, and the
	 * highest-fitness selection then fails.
	 */
	public TournamentTreeSelector(int tournamentSize) {
		this.tournamentSize = tournamentSize;
		highestFitnessSelector = new HighestFitnessTreeSelector();
	}
	
	@Override
	public GeneticTree select(Population population) {
	    // contains the tournament set
		Population pool = new Population(population.getGeneration());
		// contains which individuals can still be randomly selected from
		ArrayList<GeneticTree> remainingPop = new ArrayList<GeneticTree>(population);
		
		// select individuals up to the tournament size and 
		// remove them from the remaining population
		while (pool.size() < tournamentSize && remainingPop.size() > 0) {
			// Each chosen tree is taken out of remainingPop, so it cannot be drawn twice. The pool
			// therefore holds min(tournamentSize, population size) distinct trees.
			int rand = GeneticRandom.getRandom().nextInt(remainingPop.size());
			pool.add(remainingPop.get(rand));
			remainingPop.remove(rand);
		}
		
		// select the highest fitness from the tournament set
		return highestFitnessSelector.select(pool);
	}
}
