/*
 * Picks one tree from the population at random, copying the population into a list and handing it
 * to a new RandomSelector.
 */
package hermes.learning.selection;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

import java.util.ArrayList;

/**
 * Selects from the population randomly
 * 
 */
public class RandomTreeSelector extends TreeSelector {
		
	public GeneticTree select(Population population) {
		ArrayList<GeneticTree> list = new ArrayList<GeneticTree>(population);
		return new RandomSelector<GeneticTree>().select(list);
	}
}
