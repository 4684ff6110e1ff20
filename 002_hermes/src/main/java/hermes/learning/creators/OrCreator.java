package hermes.learning.creators;

import hermes.extraction.entity.OrCollection;

/**
 * Creator for OR collections; weight one.
 */
public class OrCreator implements IFunctionCreator<OrCollection>
{

	public OrCollection create()
	{
		OrCollection orCollection = new OrCollection();
		return orCollection;
	}

	public int size() {
		return 1;
	}
}
