package hermes.learning.selection;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

import java.util.ArrayList;

/**
 * A selector that can select trees from a population
 * 
 */
public interface ITreeSelector {
	
	/**
	 * Selects a member of a population
	 * @param population Population to select an instance from
	 * @return
	 */
	GeneticTree select(Population population);

	/**
	 * Selects multiple members from a population. A member cannot be selected more than once
	 * @param population Population to select the members from
	 * @param count Number of members to select
	 * @return
	 */
	ArrayList<GeneticTree> select(Population population, int count);
}
