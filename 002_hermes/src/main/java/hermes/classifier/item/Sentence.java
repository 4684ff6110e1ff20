package hermes.classifier.item;

import hermes.extraction.entity.Token;

import java.util.ArrayList;

/**
 * A sentence of the content of a classified news item, given by its character offsets.
 */
public class Sentence
{
	private ClassifiedNewsItemProxy m_proxy;
	private long m_startOffset;
	private long m_endOffset;

	public Sentence(ClassifiedNewsItemProxy p_proxy, long p_startOffset, long p_endOffset)
	{
		m_proxy = p_proxy;
		m_startOffset = p_startOffset;
		m_endOffset = p_endOffset;
	}

	public ClassifiedNewsItemProxy getClassifiedNewsItemProxy()
	{
		return m_proxy;
	}

	public long getStartOffset()
	{
		return m_startOffset;
	}

	public long getEndOffset()
	{
		return m_endOffset;
	}

	/**
	 * Returns the content tokens that lie within this sentence, in their order.
	 */
	public ArrayList<Token> getTokens()
	{
		ArrayList<Token> result = new ArrayList<Token>();
		// Each call goes through the proxy, which may classify the news item again if it is not
		// cached.
		for (Token token : m_proxy.getClassifiedNewsItem().getTokensContent())
		{
			// Only tokens wholly inside the sentence are returned; a token that crosses either
			// boundary belongs to no sentence.
			if (token.getStartOffset() >= m_startOffset && token.getEndOffset() <= m_endOffset)
			{
				result.add(token);
			}
		}
		return result;
	}
}
