package hermes.learning.creators;

import hermes.extraction.entity.NotContainer;

/**
 * Creator for NOT containers; weight one.
 */
public class NotCreator implements IFunctionCreator<NotContainer>
{

	public NotContainer create()
	{
		NotContainer notContainer = new NotContainer();
		return notContainer;
	}

	public int size() {
		return 1;
	}
}
