package hermes.classifier.item;

import com.hp.hpl.jena.rdf.model.Resource;

import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.IIndexWordID;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;

import hermes.classifier.WordnetFactory;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A word of a news item: its text, its WordNet lemma and part of speech, the synset it has been
 * given and the knowledge-base individual it stands for. Words are equal when their texts are
 * equal regardless of case.
 */
public class Word
{
	private String m_rawWord;
	private IIndexWordID m_lemma;
	private POS m_pos;
	private ISynsetID m_synsetID;
	private Resource m_individual;

	public Word(String p_rawWord)
	{
		m_rawWord = p_rawWord;
	}

	public String getRawWord()
	{
		return m_rawWord;
	}

	public IIndexWordID getLemma()
	{
		return m_lemma;
	}

	public void setLemma(IIndexWordID p_lemma)
	{
		m_lemma = p_lemma;
	}

	public POS getPos()
	{
		return m_pos;
	}

	public void setPos(POS p_pos)
	{
		m_pos = p_pos;
	}

	/**
	 * The synset this word has been given; a word whose lemma has a single sense has that sense.
	 * Null while the sense is open.
	 */
	public ISynsetID getSynsetID()
	{
		// A found single sense is stored, so a lemma set later does not change it; with no sense
		// or several senses the lookup runs again on every call.
		if (m_synsetID == null)
		{
			Set<ISynsetID> synsetIDs = allSynsetIDs();
			// A word without a lemma has no senses and one with several has no single sense, so in
			// both cases the synset stays null.
			if (synsetIDs.size() == 1)
			{
				m_synsetID = synsetIDs.iterator().next();
			}
		}
		return m_synsetID;
	}

	public void setSynsetID(ISynsetID p_synsetID)
	{
		m_synsetID = p_synsetID;
	}

	public Resource getIndividual()
	{
		return m_individual;
	}

	public void setIndividual(Resource p_individual)
	{
		m_individual = p_individual;
	}

	/**
	 * Does this word stand for an individual of the knowledge base?
	 */
	public boolean isIndividual()
	{
		return m_individual != null;
	}

	/**
	 * Has this word got its one sense?
	 */
	public boolean isDisambiguated()
	{
		return getSynsetID() != null;
	}

	/**
	 * The synsets of all senses of this word's lemma; empty for a word without a lemma.
	 */
	public Set<ISynsetID> allSynsetIDs()
	{
		Set<ISynsetID> result = new HashSet<ISynsetID>();
		if (m_lemma != null)
		{
			IIndexWord indexWord = WordnetFactory.getDictionary().getIndexWord(m_lemma);
			// This queries the WordNet dictionary on each call, and the result is not kept.
			for (IWordID wordID : indexWord.getWordIDs())
			{
				result.add(wordID.getSynsetID());
			}
		}
		return result;
	}

	/**
	 * Lemma, part of speech, synset and individual play no part in equality.
	 */
	@Override
	public boolean equals(Object p_object)
	{
		if (!(p_object instanceof Word))
		{
			return false;
		}
		// Case is folded with the JVM's default locale, so whether two words are equal can depend
		// on that locale, for example with the Turkish dotted i.
		return m_rawWord.toLowerCase(Locale.getDefault()).equals(((Word) p_object).m_rawWord.toLowerCase(Locale.getDefault()));
	}

	@Override
	public int hashCode()
	{
		// This uses the same folding as equals, so equal words always hash alike.
		return m_rawWord.toLowerCase(Locale.getDefault()).hashCode();
	}

	@Override
	public String toString()
	{
		return m_rawWord;
	}
}
