/*
 * Gives an empty OrCollection on each call, with a weight of one in CreatorCollection.getRandom.
 */
package hermes.learning.creators;

import hermes.extraction.entity.OrCollection;

public class OrCreator implements IFunctionCreator<OrCollection>
{

	public OrCollection create()
	{
		return new OrCollection();
	}

	public int size() {
		return 1;
	}
}
