/*
 * Pairs a training set and a test set under a name; CrossValidationController gives each run its
 * index as the name.
 */
package hermes.learning.evaluation;

public class CrossValidationRun
{

	private CrossValidationSet trainingSet;

	private CrossValidationSet testSet;

	private String name;

	public CrossValidationRun(String name, CrossValidationSet trainingSet,
			CrossValidationSet testSet) {
		this.name = name;
		setTrainingSet(trainingSet);
		setTestSet(testSet);
	}

	public void setTestSet(CrossValidationSet testSet) {
		this.testSet = testSet;
	}

	public CrossValidationSet getTestSet() {
		return testSet;
	}

	public void setTrainingSet(CrossValidationSet trainingSet) {
		this.trainingSet = trainingSet;
	}

	public CrossValidationSet getTrainingSet() {
		return trainingSet;
	}

	public String getName() {
		return name;
	}

}
