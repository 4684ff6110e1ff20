package hermes.classifier.item;

import hermes.NewsItem;
import hermes.classifier.NewsConverter;

/**
 * Stands for the classified version of a news item without holding it: the classified item is
 * taken from the cache, or made when it is not there. Proxies are equal and ordered by the news
 * item's uri.
 */
public class ClassifiedNewsItemProxy implements Comparable<ClassifiedNewsItemProxy>
{
	/**
	 * Only the news item is held; the classified item is looked up again on every call.
	 */
	private NewsItem m_newsItem;

	public ClassifiedNewsItemProxy(NewsItem p_newsItem)
	{
		m_newsItem = p_newsItem;
	}

	public String getUri()
	{
		return m_newsItem.getUri();
	}

	public NewsItem getNewsItem()
	{
		return m_newsItem;
	}

	/**
	 * Returns the cached classified item, or classifies the news item when it is not cached. Null
	 * when the classification fails.
	 */
	public ClassifiedNewsItem getClassifiedNewsItem()
	{
		ClassifiedNewsItem item = ClassifiedNewsItemCache.getInstance().getClassifiedNewsItem(getUri());
		if (item == null)
		{
			// Nothing here puts the converted item into the cache.
			item = NewsConverter.getInstance().convert(m_newsItem);
		}
		return item;
	}

	@Override
	public int compareTo(ClassifiedNewsItemProxy p_other)
	{
		// Ordering by uri agrees with equals and hashCode, so sorted and hashed sets treat the
		// same proxies as duplicates.
		return getUri().compareTo(p_other.getUri());
	}

	@Override
	public boolean equals(Object p_object)
	{
		return (p_object instanceof ClassifiedNewsItemProxy) && getUri().equals(((ClassifiedNewsItemProxy) p_object).getUri());
	}

	@Override
	public int hashCode()
	{
		return getUri().hashCode();
	}

	@Override
	public String toString()
	{
		return m_newsItem.toString();
	}
}
