/*
 * Reports termination when the population's highest fitness has not risen above the stored best
 * for a set number of generations; the stored best and its generation persist across calls.
 */
package hermes.learning.termination;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.selection.HighestFitnessTreeSelector;

/**
 * Returns true if the highest fitness in a given number of generations does
 * not increase
 *
 */
public class SameFitnessTerminationCriterion implements ITerminationCriterion {
	private double _previousFitness;
	private int _previousFitnessGeneration;
	final private int _maxGeneration;
		
	public SameFitnessTerminationCriterion(int maxGeneration) {
		_maxGeneration = maxGeneration;
	}
	
	/* (non-Javadoc)
	 * @see hermes.learning.termination.ITerminationCriterion#isReady(hermes.learning.core.Population)
	 */
	public boolean isReady(Population population) {
		HighestFitnessTreeSelector sel = new HighestFitnessTreeSelector();
		GeneticTree individual = sel.select(population);		
		
        // Generation 1 resets the record; e.g. with a limit of 5 and best 0.8 recorded at
        // generation 3, generation 8 returns true unless fitness exceeds 0.8.
        if (individual.getFitness().getFitness() > _previousFitness || population.getGeneration() == 1) {
        	_previousFitness = individual.getFitness().getFitness();
        	_previousFitnessGeneration = population.getGeneration();
        }
        
        else if (population.getGeneration() - _previousFitnessGeneration >= _maxGeneration)
        	return true;
        
		return false;
	}
}
