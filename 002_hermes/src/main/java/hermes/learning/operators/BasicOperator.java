/*
 * Holds the tree selector and node selector that subclasses read through the getters, leaving
 * getOutput for each subclass to define.
 */
package hermes.learning.operators;

import hermes.learning.selection.INodeSelector;
import hermes.learning.selection.ITreeSelector;

public abstract class BasicOperator implements IGeneticOperator {
	private INodeSelector nodeSelector;
	private ITreeSelector treeSelector;

	/**
	 * Stores both selectors as given, with no null check, and either one can be replaced later
	 * through the setters.
	 */
	public BasicOperator(ITreeSelector treeSelection,
			INodeSelector nodeSelection) {

		this.treeSelector = treeSelection;
		this.nodeSelector = nodeSelection;
	}

	@Override
	public INodeSelector getNodeSelector() {
		return nodeSelector;
	}

	@Override
	public ITreeSelector getTreeSelector() {
		return treeSelector;
	}

	@Override
	public void setNodeSelector(INodeSelector value) {
		nodeSelector = value;
	}

	@Override
	public void setTreeSelector(ITreeSelector value) {
		treeSelector = value;
	}
}
