package hermes.learning.process;

import hermes.learning.core.Population;
import hermes.learning.initialize.ITreeInitializer;
import hermes.learning.termination.ITerminationCriterion;

/**
 * Interface that describes the behavior of the components that implement the
 * learning algorithm.
 * 
 */
public interface ILearner {
	/**
	 * This method retrieves the termination criteria of the component.
	 */
	public abstract ITerminationCriterion getTerminationCriterion();

	/**
	 * This method retrieves the tree initializer object used to create the
	 * initial population of rules.
	 */
	public abstract ITreeInitializer getTreeInitializer();

	/**
	 * This learn method runs the evolutionary course of the learning process.
	 */
	public abstract Population learn() throws LearningException;

	/**
	 * This method sets the termination criteria of the component.
	 */
	public abstract void setTerminationCriterion(ITerminationCriterion value);

	/**
	 * This method sets the tree initializer object used to create the initial
	 * population of rules.
	 */
	public abstract void setTreeInitializer(ITreeInitializer value);
}
