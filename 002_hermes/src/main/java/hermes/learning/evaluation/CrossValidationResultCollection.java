/*
 * Averages recall, precision and F-measure over the collected results, for the test side and the
 * training side. Test averages use the values stored in each result, and training averages read
 * the training population each time they are called.
 */
package hermes.learning.evaluation;

import java.util.ArrayList;

public class CrossValidationResultCollection extends
		ArrayList<CrossValidationResult>
{
	/**
	 * For example, training recalls of 0.5 and 0.7 average to 0.6. An empty collection gives
	 * 0.0/0, which is NaN, and every average here behaves the same way.
	 */
	public double getAverageRecallTraining() {
		double totalRecall = 0.0;

		for (CrossValidationResult r : this) {
			totalRecall += r.getTrainingPopulation()
					.getRecall();
		}
		return totalRecall / size();
	}

	/**
	 * Uses the recall stored when the result was made, not one read from the test population.
	 */
	public double getAverageRecallTest() {
		double totalRecall = 0.0;

		for (CrossValidationResult r : this) {
			totalRecall += r.getRecall();
		}
		return totalRecall / size();
	}

	public double getAveragePrecisionTraining() {
		double totalPrecision = 0.0;

		for (CrossValidationResult r : this) {
			totalPrecision += r.getTrainingPopulation()
					.getPrecision();
		}
		return totalPrecision / size();
	}

	public double getAveragePrecisionTest() {
		double totalPrecision = 0.0;

		for (CrossValidationResult r : this) {
			totalPrecision += r.getPrecision();
		}
		return totalPrecision / size();
	}

	public double getAverageFMeasureTraining() {
		double totalFMeasure = 0.0;

		for (CrossValidationResult r : this) {
			totalFMeasure += r.getTrainingPopulation()
					.getFMeasure();
		}
		return totalFMeasure / size();
	}

	public double getAverageFMeasureTest() {
		double totalFMeasure = 0.0;

		for (CrossValidationResult r : this) {
			totalFMeasure += r.getFMeasure();
		}
		return totalFMeasure / size();
	}
}
