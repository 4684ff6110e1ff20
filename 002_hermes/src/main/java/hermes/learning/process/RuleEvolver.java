package hermes.learning.process;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.operators.BasicOperator;
import hermes.learning.operators.OperatorException;
import hermes.learning.operators.crossover.CrossOverOperator;
import hermes.learning.selection.HighestFitnessTreeSelector;

import java.util.ArrayList;

/**
 * This component bundles Selection, Crossover and Mutation operations to
 * perform a complete step in the genetic algorithm.
 * 
 * Core part of the genetic algorithm.
 * 
 * This part of the algorithm actually generates the next population based on
 * the current population. What it does is:
 * 
 * 1. Determine how many individuals with the highest fitness we choose and
 * clone from the current population to the new population according to the
 * elitism rate, a fraction of the population size.
 * 
 * 2. It then mutates the population.
 * 
 * 3. It then performs a cross-over of the population.
 * 
 * 4. Finally the resulting individuals are stored in the next population.
 */
public class RuleEvolver implements ILearningComponent {
	/**
	 * Operator to apply a cross breeding operation between trees
	 */
	private CrossOverOperator crossOverOperator;

	/**
	 * Fraction of the current generation copied unchanged into the next one. It stays 0 until set,
	 * which means no elitism.
	 */
	private double elitismRate;
	private HighestFitnessTreeSelector elitismSelector;
	/**
	 * Mutation and crossover operators have no defaults. Both must be set before perform(), or it
	 * fails on a null reference.
	 */
	private BasicOperator mutationOperator;

	public RuleEvolver() {
		this.elitismSelector = new HighestFitnessTreeSelector();
	}

	public CrossOverOperator getCrossOverOperator() {
		return crossOverOperator;
	}

	public double getElitismRate() {
		return elitismRate;
	}

	public BasicOperator getMutationOperator() {
		return mutationOperator;
	}

	/**
	 * This method performs the genetic algorithm operations and populates the
	 * output population (Next generation) to obtain the current population
	 * solution.
	 */
	@Override
	public void perform(Population currentGen, Population nextGen)
			throws LearningException {
		try {
			// The number of elite individuals is the current size times the
			// elitism rate.
			int count = (int) Math.round(currentGen.size() * this.elitismRate);
			// This array stores the "fittest" individuals from the previous
			// generation
			ArrayList<GeneticTree> eliteSelection = this.elitismSelector
					.select(currentGen, count);
			// Clones of the fittest individuals of the previous generation are
			// added to the next generation.
			for (GeneticTree tree : eliteSelection) {
				// Clones are added so that mutation and crossover on other trees cannot change the
				// elite copies.
				nextGen.add(tree.clone());
			}

			// Order matters: the elites go in first, then mutation output, then crossover output,
			// all read from currentGen and appended to nextGen.
			this.mutationOperator.getOutput(currentGen, nextGen);

			this.crossOverOperator.getOutput(currentGen, nextGen);

		} catch (OperatorException ex) {
			// Operator failures are wrapped so callers only have to handle LearningException.
			throw new LearningException("Could not evolve population", ex);
		}
	}

	public void setCrossOverOperator(CrossOverOperator crossOverOperator) {
		this.crossOverOperator = crossOverOperator;
	}

	public void setElitismRate(double elitismRate) {
		this.elitismRate = elitismRate;
	}

	public void setMutationOperator(BasicOperator operator) {
		this.mutationOperator = operator;

	}

}
