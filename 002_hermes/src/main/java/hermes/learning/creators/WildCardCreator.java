/*
 * Returns a MultipleWildcard or a SingleWildcard with equal odds, and counts as two choices in
 * CreatorCollection.getRandom.
 */
package hermes.learning.creators;

import hermes.extraction.entity.MultipleWildcard;
import hermes.extraction.entity.SingleWildcard;
import hermes.extraction.entity.WildCard;
import hermes.learning.core.GeneticRandom;

public class WildCardCreator implements ICreator<WildCard>
{

	public WildCard create()
	{
		WildCard result = null;
		// A draw of 0 gives the multiple wildcard and a draw of 1 the single one.
		int randomInt = GeneticRandom.getRandom().nextInt(2);
		if (randomInt == 0) {
			result = new MultipleWildcard();
		} else {
			result = new SingleWildcard();
		}
		return result;
	}

	public int size() {
		return 2;
	}
}
