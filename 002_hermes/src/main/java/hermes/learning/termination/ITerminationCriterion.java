package hermes.learning.termination;

import hermes.learning.core.Population;

/**
 * A criterion that can be used to terminate a training phase
 *
 */
public interface ITerminationCriterion {
	/**
	 * Returns true if the termination criterion has been reached. The population
	 * is passed into this method so that information from it can be used to perform
	 * the calculation (for example, the generation can be extracted from this information)
	 * 
	 * @param population Population that will be used for performing the calculation on 
	 * whether the termination criterion has been reached.
	 * @return
	 */
	boolean isReady(Population population);
}
