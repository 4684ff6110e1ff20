/*
 * Gives an empty AndCollection on each call, and counts as a single choice when
 * CreatorCollection.getRandom weighs the creators.
 */
package hermes.learning.creators;

import hermes.extraction.entity.AndCollection;

public class AndCreator implements IFunctionCreator<AndCollection>
{

	public AndCollection create()
	{
		return new AndCollection();
	}

	public int size() {
		return 1;
	}
}
