/*
 * Contract for initializers that build either a single genetic tree or a population of a requested
 * size.
 */
package hermes.learning.initialize;

import hermes.learning.core.GeneticTree;
import hermes.learning.core.Population;

public interface ITreeInitializer {
	public GeneticTree initialize();
	public Population initialize(int initial);
}
