package hermes.classifier.item;

import hermes.NewsItem;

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
	private static ClassifiedNewsItemCache s_instance;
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
	 * Stores the item under its uri.
	 */
	public void saveClassifiedNewsItem(ClassifiedNewsItem p_item)
	{
		log.debug("Saving classified item " + p_item.getUri());
		m_items.put(p_item.getUri(), p_item);
	}

	/**
	 * Saves every cached item that has changed since it was last saved.
	 */
	public void saveAllCachedItems()
	{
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
		m_items.clear();
	}
}
