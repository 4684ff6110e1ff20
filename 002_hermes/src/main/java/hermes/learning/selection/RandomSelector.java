package hermes.learning.selection;

import hermes.learning.core.GeneticRandom;

import java.util.Collection;
import java.util.Iterator;

/**
 * Picks one element of a collection, each with the same chance, through the shared
 * <code>GeneticRandom</code> so that runs with the same seed pick the same elements.
 * 
 */
public class RandomSelector<T> {

	/**
	 * Returns a uniformly chosen element of the collection. An empty collection makes the random
	 * draw throw IllegalArgumentException.
	 */
	public T select(Collection<T> collection) {
		int index = GeneticRandom.getRandom().nextInt(collection.size());
		Iterator<T> it = collection.iterator();
		// The same seed gives the same pick only when the collection iterates in the same order.
		// Index 2 skips two elements.
		for (int i = 0; i < index; i++) {
			it.next();
		}
		return it.next();
	}
}
