package hermes.learning.process;

import hermes.learning.core.Population;

/**
 * 
 * Interface that describes the behavior of the components that are part of the
 * learning algorithm.
 */
public interface ILearningComponent {
	/**
	 * Performs the operations of the component alternating between
	 * generations.
	 */
	public abstract void perform(Population currentPopulation,
			Population nextPopulation) throws LearningException;
}
