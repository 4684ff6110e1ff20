package hermes.classifier.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hermes.DataCopy;
import hermes.NewsItem;
import hermes.extraction.entity.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The classified items as the classifier keeps them: words, proxies, the cache and sentences.
 */
public class ClassifiedNewsItemCacheTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@After
	public void tearDown()
	{
		// The cache is one instance for all tests; clearing it keeps items of one test out of the
		// next.
		ClassifiedNewsItemCache.getInstance().clearCache();
	}

	/**
	 * The converter gathers the spellings of one word under one key.
	 */
	@Test
	public void testWordsDifferingInCaseShareOneEntry()
	{
		Map<Word, Set<String>> matches = new HashMap<Word, Set<String>>();
		for (String spelling : new String[] {"Apple", "apple", "APPLE", "Google"})
		{
			// Words equal regardless of case, so the three Apple spellings share one key: 2 keys,
			// 3 spellings.
			Word word = new Word(spelling);
			if (!matches.containsKey(word))
				matches.put(word, new HashSet<String>());
			matches.get(word).add(spelling);
		}
		assertEquals(2, matches.size());
		assertEquals(3, matches.get(new Word("aPPle")).size());
		// A new Word starts out not disambiguated.
		assertFalse(new Word("Apple Inc.").isDisambiguated());
	}

	/**
	 * Proxies of one news item are one element of a set, ordered by uri.
	 */
	@Test
	public void testProxiesAreEqualAndOrderedByUri()
	{
		NewsItem first = NewsItem.create("B title", "2020-01-01T10:00:00", "src", "content", "http://b");
		NewsItem second = NewsItem.create("A title", "2021-01-01T10:00:00", "src", "content", "http://a");
		TreeSet<ClassifiedNewsItemProxy> proxies = new TreeSet<ClassifiedNewsItemProxy>();
		proxies.add(new ClassifiedNewsItemProxy(first));
		proxies.add(new ClassifiedNewsItemProxy(second));
		// The same item added again counts once.
		proxies.add(new ClassifiedNewsItemProxy(first));
		assertEquals(2, proxies.size());
		assertTrue(proxies.first().getUri().compareTo(proxies.last().getUri()) < 0);
		// A fresh proxy is found in a HashSet, so equals and hashCode agree with the TreeSet
		// order.
		assertTrue(new HashSet<ClassifiedNewsItemProxy>(proxies).contains(new ClassifiedNewsItemProxy(second)));
	}

	/**
	 * Saving writes the concept news index under data/, so this runs in a JVM started in an empty
	 * folder.
	 */
	@Test
	public void testProxyReturnsCachedItem() throws Exception
	{
		DataCopy.run(m_folder.getRoot(), ClassifiedNewsItemCacheTest.class, "cachedItemCase");
	}

	/**
	 * A cached item is returned without classifying again, until the cache is cleared.
	 */
	public static void cachedItemCase()
	{
		NewsItem newsItem = NewsItem.create("Cached", "2020-02-02T10:00:00", "src", "Apple makes phones.", "http://c");
		ClassifiedNewsItemCache cache = ClassifiedNewsItemCache.getInstance();
		ClassifiedNewsItem item = cache.createClassifiedNewsItem(newsItem);
		item.setTokensContent(new ArrayList<Token>());
		assertTrue(item.isChanged());

		cache.saveAllCachedItems();
		assertFalse(item.isChanged());
		// A proxy made fresh from the news item gets the very same cached object.
		assertSame(item, new ClassifiedNewsItemProxy(newsItem).getClassifiedNewsItem());

		cache.clearCache();
		assertNull(cache.getClassifiedNewsItem(newsItem.getUri()));
	}

	/**
	 * A sentence holds the content tokens within its offsets.
	 */
	@Test
	public void testSentenceTokensLieWithinItsOffsets()
	{
		NewsItem newsItem = NewsItem.create("Sentences", "2020-03-03T10:00:00", "src", "Apple grows. Google too.", "http://d");
		ClassifiedNewsItem item = ClassifiedNewsItemCache.getInstance().createClassifiedNewsItem(newsItem);
		ArrayList<Token> tokens = new ArrayList<Token>();
		// Offsets are start inclusive, end exclusive in "Apple grows. Google too.": Apple 0-5,
		// grows 6-11, the dot 11-12, Google 13-19, too 20-23. The last dot has no token.
		long[][] offsets = {{0, 5}, {6, 11}, {11, 12}, {13, 19}, {20, 23}};
		for (long[] offset : offsets)
		{
			Token token = new Token(newsItem.getContent().substring((int) offset[0], (int) offset[1]));
			token.setStartOffset(offset[0]);
			token.setEndOffset(offset[1]);
			tokens.add(token);
		}
		item.setTokensContent(tokens);

		// From 13 to 24 the sentence holds Google and too; the tokens before 13 lie outside.
		Sentence sentence = new Sentence(item.getClassifiedNewsItemProxy(), 13L, 24L);
		assertEquals(2, sentence.getTokens().size());
		assertEquals("Google", sentence.getTokens().get(0).getValue());
	}
}
