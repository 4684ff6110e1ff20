/*
 * Holds what one cross-validation run produced: the run, its trained and tested populations, and
 * the test recall, precision and F-measure. CrossValidationResultCollection reads the test figures
 * from these stored doubles and the training figures from the training population.
 */
package hermes.learning.evaluation;

import hermes.learning.core.Population;

public class CrossValidationResult
{

	private CrossValidationRun run;

	private Population trainingPopulation;

	/**
	 * Final: set once in the constructor, while the run and the training population can be
	 * replaced through their setters.
	 */
	private final Population testPopulation;

	private double recall;

	private double precision;

	private double fmeasure;

	public CrossValidationResult(CrossValidationRun run,
			Population trainingPopulation, Population testPopulation,
			double recall, double precision, double fmeasure) {
		this.testPopulation = testPopulation;
		setCrossValidationRun(run);
		setTrainingPopulation(trainingPopulation);
		if (recall > 1) {
			System.out.println();
		}
		// These three are copied at construction, so later changes to the test population do not
		// change them.
		this.recall = recall;
		this.precision = precision;
		this.fmeasure = fmeasure;
	}

	public double getRecall() {
		return recall;
	}

	public double getPrecision() {
		return precision;
	}

	public double getFMeasure() {
		return fmeasure;
	}

	public void setCrossValidationRun(CrossValidationRun run) {
		this.run = run;
	}

	public CrossValidationRun getCrossValidationRun() {
		return run;
	}

	public void setTrainingPopulation(Population trainingPopulation) {
		this.trainingPopulation = trainingPopulation;
	}

	public Population getTrainingPopulation() {
		return trainingPopulation;
	}

	public Population getTestPopulation() {
		return testPopulation;
	}

}
