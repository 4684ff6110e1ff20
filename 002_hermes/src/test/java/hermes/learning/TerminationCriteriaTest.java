/*
 * Checks when the learner's termination criteria declare a population finished, feeding each
 * criterion one-tree populations from a helper that sets the tree's precision directly. A
 * generation criterion fires on reaching its limit. A fitness criterion fires only past its
 * minimum generation, where precision 0.6 passes a 0.5 threshold and 0.4 does not. A same-fitness
 * criterion fires after a run of generations without a better tree, and a collection fires when
 * any member does. The same-fitness criterion keeps state between calls, so its populations must
 * arrive in generation order.
 */
package hermes.learning;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.SynCategory;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.matcher.FitnessMeasure;
import hermes.learning.termination.FitnessTermininationCriteria;
import hermes.learning.termination.GenerationTerminationCriterion;
import hermes.learning.termination.ManualTerminationCriterion;
import hermes.learning.termination.SameFitnessTerminationCriterion;
import hermes.learning.termination.TerminationCriterionCollection;

import org.junit.Test;

/**
 * When the learner stops evolving a population.
 */
public class TerminationCriteriaTest {

	/**
	 * A population of the given generation holding one tree with the given precision, which is
	 * its fitness apart from the small size term.
	 */
	private static Population population(int generation, double truePositives) {
		// A static setting, so it is set on every call rather than left to whatever an earlier
		// test set.
		FitnessMeasure.setAdjustedBeta(0);
		GeneticTree tree = new GeneticTree(null);
		Sequence root = new Sequence();
		root.addEntity(new SynCategory("NN"));
		tree.setRoot(root);
		tree.setFitness(new FitnessMeasure(tree, 10));
		tree.getFitness().setTruePositive(truePositives);
		// False positives fill the rest of 10, so truePositives 6 gives precision 6 / 10 = 0.6.
		tree.getFitness().setFalsePositive(10 - truePositives);
		Population population = new Population(generation);
		population.add(tree);
		return population;
	}

	@Test
	public void testGenerationAndFitnessLimits() {
		GenerationTerminationCriterion generations = new GenerationTerminationCriterion(3);
		assertFalse(generations.isReady(population(2, 5)));
		assertTrue(generations.isReady(population(3, 5)));

		// the fitness is only looked at after the minimum generation
		FitnessTermininationCriteria fitness = new FitnessTermininationCriteria(0.5, 1);
		// Precision 0.9 would pass, but generation 1 does not exceed the minimum of 1.
		assertFalse(fitness.isReady(population(1, 9)));
		assertFalse(fitness.isReady(population(2, 4)));
		assertTrue(fitness.isReady(population(2, 6)));
	}

	@Test
	public void testSameFitnessStopsAfterGenerationsWithoutGain() {
		SameFitnessTerminationCriterion criterion = new SameFitnessTerminationCriterion(2);
		assertFalse(criterion.isReady(population(1, 5)));
		assertFalse(criterion.isReady(population(2, 5)));
		// a better tree starts the count again
		assertFalse(criterion.isReady(population(3, 6)));
		assertFalse(criterion.isReady(population(4, 6)));
		// Generations 4 and 5 bring no gain over 6 from generation 3, reaching the limit of 2.
		assertTrue(criterion.isReady(population(5, 6)));
		// generation 1 of a new run resets the baseline
		assertFalse(criterion.isReady(population(1, 2)));
	}

	@Test
	public void testManualCriterionInCollectionFiresOnce() {
		ManualTerminationCriterion manual = new ManualTerminationCriterion();
		TerminationCriterionCollection collection = new TerminationCriterionCollection();
		collection.add(manual);
		collection.add(new GenerationTerminationCriterion(10));
		assertFalse(collection.isReady(population(1, 5)));
		manual.setReady(true);
		assertTrue(collection.isReady(population(1, 5)));
		// The manual flag was used up by the previous call, and generation 2 is below 10.
		assertFalse(collection.isReady(population(2, 5)));
		// Only the generation member fires here.
		assertTrue(collection.isReady(population(10, 5)));
	}
}
