/*
 * Makes a Repetition set to one of three repetition types, drawn uniformly, and weighs itself as
 * three choices to match.
 */
package hermes.learning.creators;

import hermes.extraction.entity.Repetition;
import hermes.extraction.entity.Repetition.RepetitionType;
import hermes.learning.core.GeneticRandom;

public class RepetitionCreator implements IFunctionCreator<Repetition>
{

	public Repetition create()
	{
		Repetition result = new Repetition();
		result.setRepetitionType(getRandomType());
		return result;
	}

	private RepetitionType getRandomType() {
		// nextInt(3) yields only 0, 1 or 2, so the default branch is never reached.
		int random = GeneticRandom.getRandom().nextInt(3);
		switch (random) {
		case 0:
			return RepetitionType.ONEORMORE;
		case 1:
			return RepetitionType.ZEROORMORE;
		case 2:
			return RepetitionType.ZEROORONE;
		default:
			return RepetitionType.ONEORMORE;
		}
	}

	/**
	 * Kept equal to the three types that getRandomType can return.
	 */
	public int size() {
		return 3; 
	}
}
