/*
 * Gives an empty Sequence on each call, with a weight of one in CreatorCollection.getRandom.
 */
package hermes.learning.creators;

import hermes.extraction.entity.Sequence;

public class SequenceCreator implements IFunctionCreator<Sequence>
{

	public Sequence create()
	{
		return new Sequence();
	}

	public int size() {
		return 1;
	}
}
