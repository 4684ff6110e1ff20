/*
 * Builds the next generation by crossover and keeps one child from each successful pair. Two
 * parents are drawn and cloned, and a node is chosen in each clone. The second clone's node
 * replaces the first clone's node when its parent collection allows it; otherwise the swap goes
 * the other way. Only the clone that was changed is kept, and pairs are drawn until nextGen is as
 * large as the current population.
 */
package hermes.learning.operators.crossover;

import hermes.extraction.entity.EntityCollection;
import hermes.extraction.entity.RHSEntity;
import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;
import hermes.learning.operators.OperatorException;
import hermes.learning.selection.INodeSelector;
import hermes.learning.selection.ITreeSelector;

import java.util.ArrayList;

public class OneChildCrossOverOperator extends CrossOverOperator {

	public OneChildCrossOverOperator(final ITreeSelector treeSelection, final INodeSelector nodeSelection) {
		super(treeSelection, nodeSelection);
	}

	@Override
	public void getOutput(final Population currentPopulation, final Population nextGen) throws OperatorException {
		final int total = currentPopulation.size();
		// Selection draws from a copy of the population with the same generation number, not from
		// currentPopulation itself.
		final Population parentPopulation = new Population(currentPopulation.getGeneration());
		parentPopulation.addAll(currentPopulation);
		while (nextGen.size() < total) {
			final ArrayList<GeneticTree> selectedTrees = getTreeSelector().select(parentPopulation, 2);
			if (selectedTrees.size() != 2) {
				throw new CrossOverException("There are not enough trees to perform cross-over with");
			}
			final GeneticTree parent1 = selectedTrees.get(0);
			final GeneticTree child1 = parent1.clone();
			final GeneticTree parent2 = selectedTrees.get(1);
			final GeneticTree child2 = parent2.clone();
			final RHSEntity node1 = getNodeSelector().select(child1); 
			final RHSEntity node2 = getNodeSelector().select(child2);
			final EntityCollection node1Parent = node1.getParent();
			final EntityCollection node2Parent = node2.getParent();
			// If neither parent collection can hold the other node, no child is added and the loop
			// draws a new pair. With 10 trees and an empty nextGen, ten successful draws are
			// needed.
			if (node1Parent.canContainEntity(node2)) {
				final int indexOfNode1 = node1Parent.indexOf(node1);
				node1Parent.setEntity(node2, indexOfNode1);
				child1.setModified(true);
				nextGen.add(child1);
			}
			else if (node2Parent.canContainEntity(node1)) {
				final int indexOfNode2 = node2Parent.indexOf(node2);
				node2Parent.setEntity(node1, indexOfNode2);
				child2.setModified(true);
				nextGen.add(child2);
			}
		}
	}
}
