/*
 * Builds a population by calling the single-tree initialize again and again. Each slot is retried
 * until Population.add reports success, so a rejected tree is replaced by a fresh one.
 */
package hermes.learning.initialize;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

abstract public class MultipleTreeInitializer extends DefaultTreeInitializer {

	@Override
	public Population initialize(int count) {
		Population population = new Population(0);

		for (int i=0; i<count; ++i) {
			boolean added = false;
			while (!added) {
				GeneticTree tree = initialize();
				added = population.add(tree);
			}
		}
		
		return population;
	}	
}
