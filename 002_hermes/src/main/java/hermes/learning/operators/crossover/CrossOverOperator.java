/*
 * An abstract crossover base that passes both selectors up to BasicOperator and declares getOutput
 * abstract again, so each crossover variant decides how its children enter nextGen.
 */
package hermes.learning.operators.crossover;

import hermes.learning.core.Population;
import hermes.learning.operators.BasicOperator;
import hermes.learning.operators.OperatorException;
import hermes.learning.selection.INodeSelector;
import hermes.learning.selection.ITreeSelector;

public abstract class CrossOverOperator extends BasicOperator {
	public CrossOverOperator(final ITreeSelector treeSelection, final INodeSelector nodeSelection) {
		super(treeSelection, nodeSelection);
	}

	@Override
	public abstract void getOutput(final Population currentPopulation, final Population nextGen) throws OperatorException;

}
