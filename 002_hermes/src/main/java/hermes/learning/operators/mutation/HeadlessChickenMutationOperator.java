/*
 * Mutates a share of the population. Each mutation either removes one entity from a clone of a
 * selected tree or crosses the tree with a newly generated random tree. A random draw decides
 * whether removal is tried first. Crossover reuses the supplied crossover operator on a temporary
 * population of two trees.
 */
package hermes.learning.operators.mutation;

import hermes.extraction.entity.EntityCollection;
import hermes.extraction.entity.RHSEntity;
import hermes.learning.core.GeneticRandom;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.initialize.ITreeInitializer;
import hermes.learning.operators.BasicOperator;
import hermes.learning.operators.OperatorException;
import hermes.learning.operators.crossover.CrossOverOperator;
import hermes.learning.selection.INodeSelector;
import hermes.learning.selection.ITreeSelector;

import java.util.ArrayList;

public class HeadlessChickenMutationOperator extends BasicOperator {
	private final CrossOverOperator _crossOverOperator;
	private final ITreeInitializer _initializer;
	private final double _mutationProbability;

	public HeadlessChickenMutationOperator(final ITreeSelector treeSelection, final INodeSelector nodeSelection, final CrossOverOperator crossOverOperator, final ITreeInitializer treeInitializer, final double mutationProbability) {
		super(treeSelection, nodeSelection);
		_crossOverOperator = crossOverOperator;
		_initializer = treeInitializer;
		_mutationProbability = mutationProbability;
	}

	@Override
	public void getOutput(final Population currentPopulation, final Population nextGen) throws OperatorException {
		// The cast truncates, so a probability of 0.25 with 10 trees gives 2 mutations.
		final int size = (int) (_mutationProbability * currentPopulation.size());
		final ArrayList<GeneticTree> selection = getTreeSelector().select(currentPopulation, size);
		// The selected list only sets how many passes run; each pass draws its own tree with a
		// separate select call.
		for (int i = 0; i < selection.size(); i++) {
			final GeneticTree selectedTree = getTreeSelector().select(currentPopulation);
			boolean done = false;
			final double rand = GeneticRandom.getRandom().nextDouble();
			// At a draw of 0.1 or less a removal is tried. If it is not tried, or it returns
			// false, crossover runs instead, so each pass tries to add exactly one tree.
			if (rand <= 0.1) {
				done = performRemove(selectedTree, nextGen);
			}
			if (!done) {
				performCrossOver(currentPopulation, nextGen, selectedTree);
			}
		}
	}

	private boolean performRemove(final GeneticTree tree, final Population nextGen) {
		final GeneticTree treeClone = tree.clone();
		final ArrayList<EntityCollection> possibleEntities = new ArrayList<EntityCollection>();
		getPossibleEntities(treeClone.getRoot(), possibleEntities);
		// With no collection above its minimum size nothing can be removed, and returning false
		// hands the pass over to crossover.
		if (possibleEntities.size() == 0) {
			return false;
		}
		final int collectionIndex = GeneticRandom.getRandom().nextInt(possibleEntities.size());
		final EntityCollection collection = possibleEntities.get(collectionIndex);
		final int entityIndex = GeneticRandom.getRandom().nextInt(collection.size());
		collection.removeEntity(collection.getEntities().get(entityIndex));
		treeClone.setModified(true);
		// A clone that nextGen already reports as contained is dropped, and returning false again
		// sends the pass to crossover.
		if (!nextGen.contains(treeClone)) {
			nextGen.add(treeClone);
			return true;
		}
		return false;
	}

	private void getPossibleEntities(final EntityCollection current, final ArrayList<EntityCollection> possibleEntities) {
		// Only collections strictly larger than their minimum are candidates, so one removal
		// cannot take a collection below its minimum. The search starts at the root and recurses
		// through nested collections.
		if (current.getMinimumSize() < current.size()) {
			possibleEntities.add(current);
		}
		for (final RHSEntity e : current.getEntities()) {
			if (e instanceof EntityCollection) {
				getPossibleEntities((EntityCollection) e, possibleEntities);
			}
		}
	}

	private void performCrossOver(final Population currentPopulation, final Population nextGen, final GeneticTree selectedTree) throws OperatorException {
		final Population tempPopulation = new Population(currentPopulation.getGeneration());
		final Population tempNextGenPopulation = new Population(currentPopulation.getGeneration() + 1);
		final GeneticTree treeClone = selectedTree.clone();
		tempPopulation.add(treeClone);
		final Population randomPop = _initializer.initialize(10);
		// Keeps drawing from the random population until the temporary population holds a second
		// tree beside the clone.
		while (tempPopulation.size() == 1) {
			final GeneticTree randomTree = getTreeSelector().select(randomPop);
			tempPopulation.add(randomTree);
		}
		// Given two trees, the crossover operator fills the temporary next generation with at
		// least two children, and the tree selector then picks one of them to keep.
		_crossOverOperator.getOutput(tempPopulation, tempNextGenPopulation);
		final GeneticTree result = getTreeSelector().select(tempNextGenPopulation);
		result.setModified(true);
		nextGen.add(result);
	}
}
