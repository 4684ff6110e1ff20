package hermes.learning.selection;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

import java.util.ArrayList;

/**
 * A selector that can select trees from a population
 * 
 */
public abstract class TreeSelector implements ITreeSelector {
		
	/**
	 * Selects multiple members from a population. A member cannot be selected more than once
	 * @param population Population to select the members from
	 * @param count Number of members to select
	 * @return
	 */
	public ArrayList<GeneticTree> select(Population population, int count) {
		// Selection runs on a copy, so removing picked trees never changes the caller's
		// population.
		ArrayList<GeneticTree> selection = new ArrayList<GeneticTree>();
		Population subPopulation = new Population(population.getGeneration());
		
		for (GeneticTree tree : population)
			subPopulation.add(tree);
		
		// Each pick is removed before the next one, so no tree is returned twice. A count larger
		// than the population runs the subclass select on an empty population.
		for (int i = 0; i < count; i++) {
			GeneticTree selected = select(subPopulation);
			subPopulation.remove(selected);
			selection.add(selected);
		}
		return selection;
	}
}
