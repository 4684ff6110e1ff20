package hermes.learning.selection;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Selects from the population in such a way the the highest fitness
 * is selected. If there are multiple individuals with the same highest
 * fitness, then one individual if chosen randomly
 * 
 */
public class HighestFitnessTreeSelector extends TreeSelector {	
	private RandomSelector<GeneticTree> randomSelector = new RandomSelector<GeneticTree>(); 
	
	/**
	 * Selects the individual with the highest fitness from the given population
	 * 
     * @see hermes.learning.selection.ITreeSelector#select(hermes.learning.core.Population)
     */	
	public GeneticTree select(Population population) {
		// Trees are grouped by fitness in a sorted map, so the last entry holds every tree tied
		// for the highest value.
		TreeMap<Double, ArrayList<GeneticTree>> sortedTrees = new TreeMap<Double, ArrayList<GeneticTree>>();
		GeneticTree selectedTree = null;		
		
		// put the sorted trees in the map by fitness value
		for(GeneticTree tree : population) {
			double fitness = tree.getFitness().getFitness();
			if (!sortedTrees.containsKey(fitness))
				sortedTrees.put(fitness, new ArrayList<GeneticTree>());
			sortedTrees.get(fitness).add(tree);
		}
		
		// get the best and select any best that are the same
		ArrayList<GeneticTree>  bestTrees = sortedTrees.lastEntry().getValue();
		// Ties are broken at random, so repeated calls on the same population can return different
		// trees.
		if (bestTrees.size() > 1)
			selectedTree = randomSelector.select(bestTrees);
		else
			selectedTree = bestTrees.get(0);
			
		return selectedTree;
	}
}
