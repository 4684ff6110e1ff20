/*
 * Makes a SynCategory from a uniformly drawn entry of SYNCATEGORIES, with a weight equal to the
 * number of entries.
 */
package hermes.learning.creators;

import hermes.extraction.entity.SynCategory;
import hermes.learning.core.GeneticRandom;

public class SynCreator implements ICreator<SynCategory>
{

	public SynCategory create()
	{
		String[] syncategories = SynCategory.SYNCATEGORIES;
		// An empty SYNCATEGORIES array makes nextInt throw, since its bound must be positive.
		int index = GeneticRandom.getRandom().nextInt(syncategories.length);
		return new SynCategory(syncategories[index]);
	}

	public int size() {
		return SynCategory.SYNCATEGORIES.length;
	}
}
