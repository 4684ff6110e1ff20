package hermes.learning.termination;

import hermes.learning.core.Population;

/**
 * Returns true if a given number of generations has been 
 * reached.
 *
 */
public class GenerationTerminationCriterion implements ITerminationCriterion {
    /** Maximum number of generations a population is allowed to have */
    private int maxGenerations;
    
    /**
     * Constructs a generation termination criterion for calculating
     * whether the maximum number of generations has been reached for 
     * this learning phase
     * 
     * @param maxGenerations Number of generations that can occur before termination should 
     * be performed.
     */
	public GenerationTerminationCriterion(int maxGenerations) {
		this.maxGenerations = maxGenerations;
	}	
	
	/**
	 * Gets the maximum number of generations that have to occur for termination to be 
	 * performed
	 * @return The number of generations that have to occur for termination to be performed
	 */
	public int getMaxGenerations() {
		return maxGenerations;
	}
	
	/* (non-Javadoc)
	 * @see hermes.learning.termination.ITerminationCriterion#isReady(hermes.learning.core.Population)
	 */
	@Override
	public boolean isReady(Population population) {
		// With maxGenerations 100, this is true from generation 100 onward.
		return population.getGeneration() >= maxGenerations;
	}
	
	/**
	 * Sets the maximum number of generations for this population.
	 * @param maxGenerations Maximum number of generations for this population. 
	 */
	public void setMaxGenerations(int maxGenerations) {
		this.maxGenerations = maxGenerations;
	}
}
