/*
 * A genetic operator has two selectors that can be swapped, one choosing trees and one choosing
 * nodes, and getOutput adds trees built from currentPopulation to nextGen.
 */
package hermes.learning.operators;

import hermes.learning.core.Population;
import hermes.learning.selection.INodeSelector;
import hermes.learning.selection.ITreeSelector;

public interface IGeneticOperator {
	INodeSelector getNodeSelector();

	ITreeSelector getTreeSelector();

	void setNodeSelector(INodeSelector value);

	void setTreeSelector(ITreeSelector value);

	void getOutput(Population currentPopulation, Population nextGen)
			throws OperatorException;
}
