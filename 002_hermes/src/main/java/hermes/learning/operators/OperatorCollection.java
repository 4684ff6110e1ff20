/*
 * A generic list of operators from which one is drawn at random, using the shared GeneticRandom
 * source.
 */
package hermes.learning.operators;

import hermes.learning.core.GeneticRandom;

import java.util.ArrayList;

public class OperatorCollection<T extends IGeneticOperator> {
	private ArrayList<T> operators = new ArrayList<T>();

	public void add(final T operator) {
		operators.add(operator);
	}

	/**
	 * Returns the live list, so any change made through it also affects later selectRandom calls.
	 */
	public ArrayList<T> getOperators() {
		return operators;
	}

	public T selectRandom() {
		if (operators == null || operators.isEmpty()) {
			throw new IllegalStateException(
					"There are no operators available");
		}
		final int index = GeneticRandom.getRandom().nextInt(operators.size());
		return operators.get(index);
	}
}
