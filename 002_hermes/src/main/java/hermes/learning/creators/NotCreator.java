/*
 * Gives an empty NotContainer on each call, with a weight of one in CreatorCollection.getRandom.
 */
package hermes.learning.creators;

import hermes.extraction.entity.NotContainer;

public class NotCreator implements IFunctionCreator<NotContainer>
{

	public NotContainer create()
	{
		return new NotContainer();
	}

	public int size() {
		return 1;
	}
}
