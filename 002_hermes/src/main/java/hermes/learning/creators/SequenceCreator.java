package hermes.learning.creators;

import hermes.extraction.entity.Sequence;

/**
 * Creator for sequences; weight one.
 */
public class SequenceCreator implements IFunctionCreator<Sequence>
{

	public Sequence create()
	{
		Sequence sequence = new Sequence();
		return sequence;
	}

	public int size() {
		return 1;
	}
}
