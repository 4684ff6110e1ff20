package hermes.learning.termination;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.selection.HighestFitnessTreeSelector;

/**
 * Returns true when the population members have reached a minimum fitness value
 *
 */
public class FitnessTermininationCriteria implements ITerminationCriterion {
    /** Minimum fitness value required for termination */
    private double minFitnessValue;
    /** Minimum number of generations before termination can be allowed */
    private int minGeneration;
    
    /**
     * Constructs a fitness termination criterion for calculating whether
     * the learning phase has ended
     * 
     * @param minFitnessValue Minimum fitness that an individual must have before the
     * training phase is complete
     * @param minGeneration Minimum number of generations that must occur before
     * termination can occur
     */
    public FitnessTermininationCriteria(double minFitnessValue, int minGeneration) {
        this.minFitnessValue = minFitnessValue;
        this.minGeneration = minGeneration;
    }
	/* (non-Javadoc)
	 * @see hermes.learning.termination.ITerminationCriterion#isReady(hermes.learning.core.Population)
	 */
	public boolean isReady(Population population) {

		// The comparison is strict, so with minGeneration 5 the fitness is first checked at
		// generation 6.
		if (population.getGeneration() > minGeneration) {
			HighestFitnessTreeSelector sel = new HighestFitnessTreeSelector();
			// Fails on an empty population, because the selector needs at least one tree.
			GeneticTree tree = sel.select(population);
			
			// Termination happens when the best tree reaches the threshold; an equal value counts.
			if (tree.getFitness().getFitness() >= minFitnessValue)
				return true;
			else
				return false;
		}
		
		return false;
	}
}
