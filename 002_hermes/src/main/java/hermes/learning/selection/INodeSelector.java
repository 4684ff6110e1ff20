package hermes.learning.selection;

import hermes.extraction.entity.RHSEntity;
import hermes.learning.core.GeneticTree;

/**
 * A selector that can select nodes from a given tree
 * 
 */
public interface INodeSelector {
	/**
	 * Returns one node of the given tree.
	 */
	RHSEntity select(GeneticTree item);
}
