package hermes.classifier.item;

import hermes.NewsItem;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;
import hermes.indexing.DatabaseOperationException;
import hermes.indexing.IndexedNewsItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the classified news items by the uri of their news item, so that each news item is
 * classified once.
 */
public class ClassifiedNewsItemCache
{
	private static Log log = LogFactory.getLog(ClassifiedNewsItemCache.class);
	/**
	 * Created on first use; getInstance is synchronized so that two threads never create two
	 * caches.
	 */
	private static ClassifiedNewsItemCache s_instance;
	/**
	 * A concurrent map allows reading and saving from different threads, and it rejects a null uri
	 * or item.
	 */
	private Map<String, ClassifiedNewsItem> m_items = new ConcurrentHashMap<String, ClassifiedNewsItem>();

	private ClassifiedNewsItemCache()
	{
	}

	public static synchronized ClassifiedNewsItemCache getInstance()
	{
		if (s_instance == null)
		{
			s_instance = new ClassifiedNewsItemCache();
		}
		return s_instance;
	}

	/**
	 * Creates an empty classified item for the news item and keeps it, in place of any item cached
	 * for the same uri.
	 */
	public ClassifiedNewsItem createClassifiedNewsItem(NewsItem p_newsItem)
	{
		ClassifiedNewsItem item = new ClassifiedNewsItem(p_newsItem);
		// Any classified item cached before under this uri is dropped, along with whatever it
		// held.
		m_items.put(p_newsItem.getUri(), item);
		return item;
	}

	/**
	 * Returns the cached item of the uri, or null.
	 */
	public ClassifiedNewsItem getClassifiedNewsItem(String p_uri)
	{
		return m_items.get(p_uri);
	}

	/**
	 * Stores the item under its uri and writes the positions of the concepts of its tokens and
	 * sub-tokens to the concept news index, in place of those indexed for it before.
	 */
	public void saveClassifiedNewsItem(ClassifiedNewsItem p_item)
	{
		log.debug("Saving classified item " + p_item.getUri());
		// The item is cached before indexing, so it stays cached even when indexing fails.
		m_items.put(p_item.getUri(), p_item);
		try
		{
			IndexedNewsItem indexedItem = new IndexedNewsItem(p_item.getClassifiedNewsItemProxy(), true);
			indexTokens(indexedItem, p_item.getTokensTitle(), TokenLocation.TITLE);
			indexTokens(indexedItem, p_item.getTokensContent(), TokenLocation.CONTENT);
		}
		catch (DatabaseOperationException e)
		{
			// The failure is only logged; the caller is not told, and the index may hold part of
			// the item.
			log.error("Could not index classified item " + p_item.getUri(), e);
		}
	}

	/**
	 * Indexes the concepts of the tokens and their sub-tokens; an item without tokens for the
	 * location has none to index.
	 */
	private void indexTokens(IndexedNewsItem p_item, List<Token> p_tokens, TokenLocation p_location) throws DatabaseOperationException
	{
		if (p_tokens != null)
		{
			for (Token token : p_tokens)
			{
				for (Concept concept : token.getConcepts().values())
				{
					p_item.indexConcept(concept, (int) token.getStartOffset(), (int) token.getEndOffset(), p_location);
				}
				// Sub-tokens keep the location of their parent token; a null list of sub-tokens
				// ends the recursion through the check above.
				indexTokens(p_item, token.getSubTokens(), p_location);
			}
		}
	}

	/**
	 * Saves every cached item that has changed since it was last saved.
	 */
	public void saveAllCachedItems()
	{
		// Iteration over the concurrent map does not throw when items are added meanwhile, but it
		// may miss them.
		for (ClassifiedNewsItem item : m_items.values())
		{
			if (item.isChanged())
			{
				item.saveClassifiedNewsItem();
			}
		}
	}

	public void clearCache()
	{
		// Only the map is emptied; nothing is removed from the concept news index.
		m_items.clear();
	}
}
