/*
 * Builds the next generation by crossover that swaps one node between clones of two selected
 * parents and keeps both children. The swap happens only if each parent collection can hold the
 * node coming from the other tree; otherwise the pair is dropped and another is drawn. The parents
 * stay unchanged because only clones are edited, and drawing repeats until nextGen reaches the
 * size of the current population.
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

public class TwoChildCrossOverOperator extends CrossOverOperator {

	public TwoChildCrossOverOperator(final ITreeSelector treeSelection, final INodeSelector nodeSelection) {
		super(treeSelection, nodeSelection);
	}

	@Override
	public void getOutput(final Population currentPopulation, final Population nextGen) throws OperatorException {
		final int total = currentPopulation.size();
		// Parents are selected from a copy of currentPopulation that keeps its generation number.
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
			if (node1Parent.canContainEntity(node2) && node2Parent.canContainEntity(node1)) {
				// The position of node1 is read before node1 is overwritten, so node2 lands
				// exactly where node1 was.
				final int indexOfNode1 = node1Parent.indexOf(node1);
				node1Parent.setEntity(node2, indexOfNode1);
				final int indexOfNode2 = node2Parent.indexOf(node2);
				node2Parent.setEntity(node1, indexOfNode2);
				child1.setModified(true);
				child2.setModified(true);
				nextGen.add(child1);
				nextGen.add(child2);
			}
		}
	}
}
