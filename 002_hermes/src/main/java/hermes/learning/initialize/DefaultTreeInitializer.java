/*
 * Holds the settings that tree initializers share: the class triple the trees are built for, and
 * limits on children per node and on tree depth. Both limits default to 5 until a setter or a
 * subclass constructor changes them.
 */
package hermes.learning.initialize;

import hermes.learning.core.ClassTriple;

public abstract class DefaultTreeInitializer implements ITreeInitializer {

	protected int maxChildren = 5;
	protected int maxLevels = 5;
	protected ClassTriple triple;
	
	public DefaultTreeInitializer() {
		super();
	}

	public int getMaxChildren() {
		return maxChildren;
	}

	public int getMaxLevels() {
		return maxLevels;
	}

	public ClassTriple getTriple() {
		return triple;
	}

	public void setMaxChildren(int maxChildren) {
		this.maxChildren = maxChildren;
	}

	public void setMaxLevels(int maxLevels) {
		this.maxLevels = maxLevels;
	}

	public void setTriple(ClassTriple triple) {
		this.triple = triple;
	}

}
