/*
 * Holds the parameters for one genetic learning run. The constructor stores every argument, and
 * each field has a getter that returns it as stored. Of the fields, only the fitness collector has
 * a setter.
 */
package hermes.learning.process;

import hermes.learning.FitnessCollector;
import hermes.learning.core.ClassTriple;
import hermes.learning.initialize.ITreeInitializer;
import hermes.learning.termination.ITerminationCriterion;

/**
 * This class stores the parameters that instruct the genetic algorithm.<br>
 */
public class LearningSettings {

	/**
	 * Rule count per run; GeneticLearner passes a value like this to its tree initializer for each
	 * new population.
	 */
	protected int populationSize;

	protected ITreeInitializer initializer;

	protected RuleEvolver ruleEvolver;

	protected ITerminationCriterion terminationCriterion;
	
	/**
	 * A value like this caps a GeneticBagAssembler, which is full once its population size is at
	 * or above it.
	 */
	protected int assemblySize;

	protected ClassTriple triple;

	private double minPrecision;

	private FitnessCollector fitnessCollector;

	/**
	 * 
	 * Constructor that initializes the class parameters.
	 * 
	 * @param triple
	 * @param populationSize
	 * @param initializer
	 * @param ruleEvolver
	 * @param terminationCriterion
	 * @param assemblySize
	 * @param minPrecision
	 * @param fitnessCollector
	 */
	public LearningSettings(ClassTriple triple, int populationSize,
			ITreeInitializer initializer, RuleEvolver ruleEvolver,
			ITerminationCriterion terminationCriterion, int assemblySize,
			double minPrecision, FitnessCollector fitnessCollector) {
		this.triple = triple;
		this.populationSize = populationSize;
		this.initializer = initializer;
		this.ruleEvolver = ruleEvolver;
		this.terminationCriterion = terminationCriterion;
		this.assemblySize = assemblySize;
		this.minPrecision = minPrecision;
		// A null collector is accepted here, and GeneticLearner skips fitness collection when its
		// collector is null.
		this.setFitnessCollector(fitnessCollector);
	}

	public int getPopulationSize() {
		return populationSize;
	}

	public ITreeInitializer getTreeInitializer() {
		return this.initializer;
	}

	public RuleEvolver getRuleEvolver() {
		return ruleEvolver;
	}

	public ITerminationCriterion getTerminationCriterion() {
		return this.terminationCriterion;
	}

	public ClassTriple getTriple() {
		return triple;
	}

	public int getAssemblySize() {
		return assemblySize;
	}

	public double getMinPrecision() {
		return minPrecision;
	}

	public void setFitnessCollector(FitnessCollector fitnessColl) {
		this.fitnessCollector = fitnessColl;
	}

	public FitnessCollector getFitnessCollector() {
		return this.fitnessCollector;
	}
}
