/*
 * Makes an OrthCategory from a uniformly drawn entry of ORTHCATEGORIES, with a weight equal to the
 * number of entries.
 */
package hermes.learning.creators;

import hermes.extraction.entity.OrthCategory;
import hermes.learning.core.GeneticRandom;

public class OrthCreator implements ICreator<OrthCategory>
{

	public OrthCategory create()
	{
		String[] orthcategories = OrthCategory.ORTHCATEGORIES;
		// An empty ORTHCATEGORIES array makes nextInt throw, since its bound must be positive.
		int index = GeneticRandom.getRandom().nextInt(orthcategories.length);
		return new OrthCategory(orthcategories[index]);
	}

	public int size() {
		return OrthCategory.ORTHCATEGORIES.length;
	}
}
