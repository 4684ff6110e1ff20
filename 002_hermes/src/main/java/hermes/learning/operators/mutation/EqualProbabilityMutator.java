/*
 * An operator that stores its selectors, its terminal and function creators and a mutation
 * probability, while getOutput leaves nextGen unchanged.
 */
package hermes.learning.operators.mutation;

import hermes.learning.core.Population;
import hermes.learning.creators.ICreator;
import hermes.learning.creators.IFunctionCreator;
import hermes.learning.operators.BasicOperator;
import hermes.learning.operators.OperatorException;
import hermes.learning.selection.INodeSelector;
import hermes.learning.selection.ITreeSelector;

import java.util.ArrayList;

public class EqualProbabilityMutator extends BasicOperator {
	@SuppressWarnings("unused")
	private ArrayList<ICreator<?>> terminals;
	@SuppressWarnings("unused")
	private ArrayList<IFunctionCreator<?>> functions;
	@SuppressWarnings("unused")
	private final double mutationProbability;

	/**
	 * The creator lists are stored by reference, not copied, and the probability is kept without
	 * any range check.
	 */
	public EqualProbabilityMutator(final ITreeSelector treeSelection, final INodeSelector nodeSelection,
			final ArrayList<ICreator<?>> terminals, final ArrayList<IFunctionCreator<?>> functions, final double mutationProbability) {
		super(treeSelection, nodeSelection);
		this.functions = functions;
		this.terminals = terminals;
		this.mutationProbability = mutationProbability;
	}

	@Override
	public void getOutput(Population currentPopulation, Population nextGen)
			throws OperatorException {
		// No mutation is performed.
	}
}
