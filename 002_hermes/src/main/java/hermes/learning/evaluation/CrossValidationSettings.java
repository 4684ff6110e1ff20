/*
 * Learning settings plus setCount, the number K of runs that CrossValidationController.splitSet
 * divides the items into.
 */
package hermes.learning.evaluation;

import hermes.learning.FitnessCollector;
import hermes.learning.core.ClassTriple;
import hermes.learning.initialize.ITreeInitializer;
import hermes.learning.process.LearningSettings;
import hermes.learning.process.RuleEvolver;
import hermes.learning.termination.ITerminationCriterion;

public class CrossValidationSettings extends LearningSettings
{
	/**
	 * Number of trainingsets to divide the fullset in.
	 */
	private int setCount;

	public CrossValidationSettings(ClassTriple triple, int populationSize,
			ITreeInitializer initializer, RuleEvolver ruleEvolver,
			ITerminationCriterion terminationCriterion, int assemblySize,
			double minPrecision, int setCount,
			FitnessCollector fitnessCollector) {
		super(triple, populationSize, initializer, ruleEvolver,
				terminationCriterion, assemblySize, minPrecision, fitnessCollector);

		this.setCount = setCount;
	}

	/**
	 * Copies the eight values of the given LearningSettings, so the same learning setup can be
	 * cross-validated with a chosen K.
	 */
	public CrossValidationSettings(LearningSettings ls, int setCount) {
		super(ls.getTriple(), ls.getPopulationSize(), ls.getTreeInitializer(),
				ls.getRuleEvolver(), ls.getTerminationCriterion(), ls.getAssemblySize(),
				ls.getMinPrecision(), ls.getFitnessCollector());

		this.setCount = setCount;
	}

	public int getSetCount() {
		return setCount;
	}
}
