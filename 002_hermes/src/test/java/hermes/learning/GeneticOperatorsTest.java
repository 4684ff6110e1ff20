/*
 * Exercises tree selection, creator drawing, crossover and headless-chicken mutation on small
 * GeneticTree populations. Their fitness is set by hand instead of being computed from matches.
 * setUp fixes GeneticRandom's seed and the static adjusted beta before each test, so the random
 * draws repeat from run to run; tests that count 1000 draws still accept a band. ruleStrings
 * flattens the root entities of all trees into a sorted list, so swapped nodes can be compared no
 * matter which tree holds them.
 */
package hermes.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hermes.extraction.entity.Concept;
import hermes.extraction.entity.MultipleWildcard;
import hermes.extraction.entity.OrthCategory;
import hermes.extraction.entity.RHSEntity;
import hermes.extraction.entity.Sequence;
import hermes.extraction.entity.SynCategory;
import hermes.learning.core.ClassTriple;
import hermes.learning.core.GeneticRandom;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.creators.CreatorCollection;
import hermes.learning.creators.OrCreator;
import hermes.learning.creators.OrthCreator;
import hermes.learning.creators.SequenceCreator;
import hermes.learning.creators.SynCreator;
import hermes.learning.creators.WildCardCreator;
import hermes.learning.initialize.RampedHalfAndHalfInitializer;
import hermes.learning.matcher.FitnessMeasure;
import hermes.learning.operators.crossover.CrossOverOperator;
import hermes.learning.operators.crossover.OneChildCrossOverOperator;
import hermes.learning.operators.crossover.TwoChildCrossOverOperator;
import hermes.learning.operators.mutation.HeadlessChickenMutationOperator;
import hermes.learning.selection.HighestFitnessTreeSelector;
import hermes.learning.selection.RandomNodeSelector;
import hermes.learning.selection.RandomTreeSelector;
import hermes.learning.selection.RouletteWheelTreeSelector;
import hermes.learning.selection.TournamentTreeSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Selection, crossover and mutation of rule trees, with a fixed seed.
 */
public class GeneticOperatorsTest {

	private static final ClassTriple TRIPLE = new ClassTriple(Concept.createConcept("Company"), Concept.createConcept("hasCEO"),
			Concept.createConcept("Person"));

	@Before
	public void setUp() {
		// A fixed seed makes the selector and operator draws repeatable; another seed may move the
		// counts tested below within or outside their bands.
		GeneticRandom.setRandomSeed(7L);
		FitnessMeasure.setAdjustedBeta(1);
	}

	/**
	 * A tree over the entities whose fitness counts the given true positives out of four relevant
	 * annotations, with no false positives.
	 */
	private static GeneticTree tree(double truePositives, RHSEntity... entities) {
		GeneticTree tree = new GeneticTree(TRIPLE);
		Sequence root = new Sequence();
		for (RHSEntity entity : entities) {
			root.addEntity(entity);
		}
		tree.setRoot(root);
		// With four relevant annotations, the given number of true positives and no false
		// positives, recall is truePositives/4.
		tree.setFitness(new FitnessMeasure(tree, 4));
		// For 3 true positives, F1 = 2·1·0.75/1.75 = 6/7. A root with one entity counts as two
		// nodes, so fitness = 0.01/2 + 0.99·6/7 ≈ 0.854; for 1 true positive it is ≈ 0.401.
		tree.getFitness().setTruePositive(truePositives);
		return tree;
	}

	private static List<String> ruleStrings(Iterable<GeneticTree> trees) {
		List<String> strings = new ArrayList<String>();
		for (GeneticTree tree : trees) {
			// Only the root's direct entities are listed; sorting makes the list independent of
			// tree order and entity order.
			for (RHSEntity entity : tree.getRoot().getEntities()) {
				strings.add(entity.toRuleString());
			}
		}
		Collections.sort(strings);
		return strings;
	}

	@Test
	public void testSelectorsPreferFitterTrees() {
		GeneticTree weak = tree(1, new SynCategory("NN"));
		GeneticTree strong = tree(3, new SynCategory("VB"));
		GeneticTree none = tree(0, new SynCategory("JJ"));
		Population population = new Population(1);
		population.add(weak);
		population.add(strong);
		population.add(none);

		// strong has the highest fitness, about 0.854 against 0.401 for weak and 0.005 for none.
		assertSame(strong, new HighestFitnessTreeSelector().select(population));
		assertSame(strong, new TournamentTreeSelector(3).select(population));
		// picks without repetition
		ArrayList<GeneticTree> all = new RandomTreeSelector().select(population, 3);
		// Drawing three distinct trees from a population of three must return all of them.
		assertTrue(all.containsAll(population));

		// the wheel gives each tree its share of the total fitness: about 0.32, 0.68 and 0.001 here
		int strongCount = 0;
		int noneCount = 0;
		RouletteWheelTreeSelector wheel = new RouletteWheelTreeSelector();
		for (int i = 0; i < 1000; i++) {
			GeneticTree selected = wheel.select(population);
			strongCount += (selected == strong) ? 1 : 0;
			noneCount += (selected == none) ? 1 : 0;
		}
		// Around 680 of 1000 draws are expected for strong; the band allows for the randomness of
		// the seeded wheel.
		assertTrue(String.valueOf(strongCount), strongCount > 630 && strongCount < 730);
		assertTrue(String.valueOf(noneCount), noneCount < 10);
	}

	/**
	 * A copy is scored by its own size: a node added to the copy lowers its fitness, not the
	 * original's.
	 */
	@Test
	public void testCopyScoresItsOwnSize() {
		GeneticTree original = tree(2, new SynCategory("NN"));
		double fitness = original.getFitness().getFitness();
		// The copy's root is changed below, so the copy must hold its own Sequence for the
		// original to stay unchanged.
		GeneticTree copy = original.clone();
		copy.getRoot().addEntity(new SynCategory("VB"));
		assertEquals(fitness, original.getFitness().getFitness(), 1e-12);
		// The copy's root holds two entities, so it counts three nodes and its size term drops
		// from 0.01/2 to 0.01/3.
		assertEquals(0.01 / copy.getTotalNodeCount() + 0.99 * copy.getFitness().getAdjustedFMeasure(), copy.getFitness().getFitness(), 1e-12);
	}

	/**
	 * Creators are drawn in proportion to their sizes: two of size two share the draws evenly.
	 */
	@Test
	public void testCreatorsAreDrawnBySize() {
		CreatorCollection creators = new CreatorCollection();
		WildCardCreator first = new WildCardCreator();
		creators.add(first);
		creators.add(new WildCardCreator());
		int firstCount = 0;
		for (int i = 0; i < 1000; i++) {
			// The two creators are equal, so the draw is told apart by identity; about 500 of 1000
			// draws are expected.
			firstCount += (creators.getRandom() == first) ? 1 : 0;
		}
		assertTrue(String.valueOf(firstCount), firstCount > 440 && firstCount < 560);
	}

	@Test
	public void testCrossoverExchangesNodesOfCopies() throws Exception {
		// Three SynCategory entities against an orthography and a wildcard entity, so every
		// swapped node can be traced to its parent.
		GeneticTree first = tree(1, new SynCategory("NN"), new SynCategory("VB"), new SynCategory("JJ"));
		GeneticTree second = tree(2, new OrthCategory("upperInitial"), new MultipleWildcard());
		Population population = new Population(1);
		population.add(first);
		population.add(second);
		List<String> parents = ruleStrings(population);

		Population twoChildren = new Population(2);
		new TwoChildCrossOverOperator(new RandomTreeSelector(), new RandomNodeSelector()).getOutput(population, twoChildren);
		assertEquals(2, twoChildren.size());
		// the two children hold the parents' entities, one of each swapped into the other
		assertEquals(parents, ruleStrings(twoChildren));
		for (GeneticTree child : twoChildren) {
			assertNotSame(first, child);
			assertNotSame(second, child);
			assertTrue(child.isModified());
			int size = child.getRoot().size();
			// Exchanging one root child each way keeps the parents' sizes of 3 and 2.
			assertTrue(size == 3 || size == 2);
			boolean allSyn = true;
			for (RHSEntity entity : child.getRoot().getEntities()) {
				allSyn &= entity instanceof SynCategory;
			}
			// The child of first receives one non-Syn entity; the child of second keeps at least
			// one of its own.
			assertTrue(!allSyn);
		}

		Population oneChild = new Population(2);
		new OneChildCrossOverOperator(new RandomTreeSelector(), new RandomNodeSelector()).getOutput(population, oneChild);
		assertEquals(2, oneChild.size());
		// the parents themselves are left as they were
		assertEquals(parents, ruleStrings(population));
	}

	@Test
	public void testHeadlessChickenMutationAddsChangedCopies() throws Exception {
		CreatorCollection terminals = new CreatorCollection();
		terminals.add(new SynCreator());
		terminals.add(new OrthCreator());
		terminals.add(new WildCardCreator());
		CreatorCollection functions = new CreatorCollection();
		functions.add(new SequenceCreator());
		functions.add(new OrCreator());
		RampedHalfAndHalfInitializer initializer = new RampedHalfAndHalfInitializer(TRIPLE, terminals, functions, 2, 2);
		Population population = initializer.initialize(4);
		assertEquals(4, population.size());
		for (GeneticTree tree : population) {
			// Each initialized tree's root holds exactly two entities.
			assertEquals(2, tree.getRoot().size());
		}
		List<String> before = ruleStrings(population);

		RandomTreeSelector selector = new RandomTreeSelector();
		CrossOverOperator crossOver = new TwoChildCrossOverOperator(selector, new RandomNodeSelector());
		Population nextGen = new Population(2);
		new HeadlessChickenMutationOperator(selector, new RandomNodeSelector(), crossOver, initializer, 0.5).getOutput(population, nextGen);

		// a rate of 0.5 mutates two of the four trees, each into a new tree
		assertEquals(2, nextGen.size());
		for (GeneticTree mutant : nextGen) {
			assertTrue(mutant.isModified());
			// Each mutant is a new tree, not a member of the input population.
			assertTrue(!population.contains(mutant));
		}
		// Mutation leaves the input trees' entities unchanged.
		assertEquals(before, ruleStrings(population));
	}
}
