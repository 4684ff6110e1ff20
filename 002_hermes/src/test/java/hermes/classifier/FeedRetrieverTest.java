package hermes.classifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hermes.NewsItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.NewsSiteServer;

/**
 * The feed retrievers, reading the news sites through their stand-in, and local feeds.
 */
public class FeedRetrieverTest
{
	private static NewsSiteServer s_sites;

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@BeforeClass
	public static void startSites() throws IOException
	{
		// The proxy port is read from the server instead of being fixed in the test.
		s_sites = new NewsSiteServer(0);
		// Every http URL of the tests goes through the local server as its proxy, so the site
		// addresses are answered without the network.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s_sites.getPort()));
	}

	@AfterClass
	public static void stopSites()
	{
		// Cleared so that later test classes in the same JVM connect directly.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		s_sites.stop();
	}

	/**
	 * The plain retriever takes the text of the feed, the site retrievers the article text of
	 * the site's page of each item: the Reuters print page, the BusinessWeek story and the New York
	 * Times article reached through the feed's redirects.
	 */
	@Test
	public void testEachRetrieverGetsTheArticleTextOfItsSite() throws Exception
	{
		String reuters = "http://feeds.reuters.com/reuters/businessNews";
		Map<String, String> texts = retrieve(new FeedRetriever(urls(reuters)));
		// Same item, different text: the feed's short description here, the longer page text
		// below.
		assertEquals("Apple Inc. said strong demand for iPhones lifted its quarterly profit.",
				texts.get("Apple iPhone sales lift quarterly profit"));

		texts = retrieve(new ReutersFeedRetriever(urls(reuters)));
		assertEquals(2, texts.size());
		assertTrue(texts.get("Apple iPhone sales lift quarterly profit").startsWith(
				"Apple Inc. said on Thursday that strong demand for iPhones lifted its quarterly profit above"));

		texts = retrieve(new BusinessWeekFeedRetriever(urls("http://www.businessweek.com/finance/index.rss",
				"http://www.businessweek.com/technology/index.rss")));
		assertEquals(3, texts.size());
		assertEquals("IBM is selling its Watson AI services to banks that want to answer customer questions faster."
				+ " Chief Executive Arvind Krishna said International Business Machines expects Watson to bring in more"
				+ " revenue than its older software, as Microsoft and Google chase the same customers.",
				texts.get("IBM puts Watson to work in banking"));
		assertTrue(texts.get("Apple and Google fight over the smartphone").startsWith(
				"Apple and Google are in a close race for smartphone buyers."));

		texts = retrieve(new NYTimesFeedRetriever(urls("http://feeds.nytimes.com/nyt/rss/Business")));
		assertEquals(2, texts.size());
		assertTrue(texts.get("Microsoft Shares Climb on Windows Sales").startsWith(
				"Shares of Microsoft rose on Wednesday after the company reported higher sales of Windows"));
	}

	/**
	 * A local feed is read through its file URL; of items with equal titles the first is kept, an
	 * item without text is left out, and a missing feed is reported. Times keep their zone.
	 */
	@Test
	public void testLocalFeedKeepsTheFirstOfEqualTitlesAndSkipsEmptyItems() throws Exception
	{
		File feed = m_folder.newFile("feed.rss");
		FileOutputStream out = new FileOutputStream(feed);
		// Because item escapes "<", the description reaches the retriever as HTML. The first
		// paragraph is dropped and "&amp;" becomes "&".
		out.write(("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local</title>"
				+ item("Apple grows", "<p>CUPERTINO</p><p>Apple &amp;amp; Google grow.</p>")
				+ item("Apple grows", "A second text.")
				+ item("Google waits", "")
				+ item("Intel waits", "Intel waits.")
				+ "</channel></rss>").getBytes("UTF-8"));
		out.close();
		FeedRetriever retriever = new FeedRetriever(Arrays.asList(feed.toURI().toURL(),
				new File(m_folder.getRoot(), "missing.rss").toURI().toURL()));
		retriever.retrieveAll();

		List<NewsItem> items = retriever.getNewsItems();
		// Of the four items, the second with an equal title and the one without text are left out.
		assertEquals(2, items.size());
		assertEquals("Apple & Google grow.", items.get(0).getContent());
		assertEquals("Intel waits", items.get(1).getTitle());
		// Parsed dates are compared, so the same instant written in another zone format still
		// passes.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse("2026-12-11T14:05:00Z"),
				new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(items.get(0).getDate()));
		// The one message is for the missing feed.
		assertEquals(1, retriever.getMessages().size());
		assertEquals("Done reading all feeds", retriever.getMessage());
	}

	/**
	 * An entry without a title or without a description is left out and one without a date is
	 * given the time it is read, and the feeds after them are still read.
	 */
	@Test
	public void testEntriesLackingTitleDescriptionOrDateDoNotEndTheRun() throws Exception
	{
		List<URL> feeds = new ArrayList<URL>();
		String rss = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local</title>";
		// The Atom entry has no title, the second feed no description, and the third no date.
		String[] texts = {"<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Local</title><entry>"
				+ "<link href=\"http://www.example.com/apple\"/><summary>Apple grows.</summary>"
				+ "<published>2026-12-11T14:05:00Z</published></entry></feed>",
				rss + item("Google grows", "Google grows.").replaceFirst("<description>.*</description>", "") + "</channel></rss>",
				rss + item("Intel grows", "Intel grows.").replaceFirst("<pubDate>.*</pubDate>", "") + "</channel></rss>",
				rss + item("IBM grows", "IBM grows.") + "</channel></rss>"};
		for (String text : texts)
		{
			File feed = m_folder.newFile();
			FileOutputStream out = new FileOutputStream(feed);
			out.write(text.getBytes("UTF-8"));
			out.close();
			feeds.add(feed.toURI().toURL());
		}
		// Cut to whole seconds, because dates keep only seconds: 12345 ms gives 12000, so an item
		// read within that second still passes.
		long start = System.currentTimeMillis() / 1000 * 1000;
		FeedRetriever retriever = new FeedRetriever(feeds);
		retriever.retrieveAll();

		List<NewsItem> read = retriever.getNewsItems();
		assertEquals(2, read.size());
		// The dateless item stays, and comes first because it is read before the last feed.
		assertEquals("Intel grows", read.get(0).getTitle());
		assertTrue(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(read.get(0).getDate()).getTime() >= start);
		assertEquals("IBM grows", read.get(1).getTitle());
	}

	/**
	 * The BusinessWeek cleaning drops the source before ") -- ", the editor and contact lines, the
	 * dateline and the tags.
	 */
	@Test
	public void testBusinessWeekTextLosesSourceAndContactLines()
	{
		// Tags become spaces and runs of spaces shrink to one, hence "rose ." and "More text.".
		assertEquals("Stocks rose . More text.", BusinessWeekFeedRetriever.cleanHTML(
				"<p>(NEW YORK) -- Stocks <b>rose</b>.</p><p>WALL STREET</p><p>More  text.</p><p>-- Edited by A</p>"));
		assertEquals("Stocks rose.", BusinessWeekFeedRetriever.cleanHTML("<p>Stocks rose.</p><p>To contact the reporter</p>"));
	}

	/**
	 * A page without the site's markers, or one that is not there, gives no text, and the item is
	 * left out.
	 */
	@Test
	public void testPagesWithoutTheSiteMarkersGiveNoText() throws Exception
	{
		// Each site retriever reads only its own page markers, so a page of another site gives
		// null.
		assertNull(BusinessWeekFeedRetriever.getContent("http://www.reuters.com/assets/print?aid=USAPPLE20261211"));
		assertNull(ReutersFeedRetriever.getContent("http://www.reuters.com/article/idUSNONE"));
		assertNull(NYTimesFeedRetriever.getContent("http://www.reuters.com/assets/print?aid=USAPPLE20261211"));
		assertNull(ReutersFeedRetriever.getContent("http://www.reuters.com/article/"));
		// No page of that feed has this site's markers, so no item is kept.
		assertEquals(0, retrieve(new BusinessWeekFeedRetriever(urls("http://feeds.reuters.com/reuters/businessNews"))).size());
	}

	/**
	 * A New York Times article page reached directly gives its text. The site retrievers leave
	 * other connections following redirects.
	 */
	@Test
	public void testArticlePagesWithoutRedirectAndRedirectsAfterTheSiteRetrievers() throws Exception
	{
		assertTrue(NYTimesFeedRetriever.getContent("http://www.nytimes.com/2026/12/09/business/microsoft.html").contains(
				"Shares of Microsoft rose on Wednesday"));

		retrieve(new BusinessWeekFeedRetriever(urls("http://www.businessweek.com/finance/index.rss")));
		// A redirecting URL answering 200 shows that redirects are still followed after that
		// retriever ran.
		assertEquals(200, ((HttpURLConnection) new URL("http://feeds.nytimes.com/click/business-ai-race").openConnection())
				.getResponseCode());
	}

	private static String item(String p_title, String p_description)
	{
		// The link is built from the title, so "Two words" ends the link as "Two-words". The date
		// is the same for every item.
		return "<item><title>" + p_title + "</title><link>http://www.example.com/" + p_title.replace(' ', '-')
				+ "</link><description>" + p_description.replace("<", "&lt;")
				+ "</description><pubDate>Fri, 11 Dec 2026 14:05:00 GMT</pubDate></item>";
	}

	private static List<URL> urls(String... p_urls) throws Exception
	{
		List<URL> urls = new ArrayList<URL>();
		for (String url : p_urls)
		{
			urls.add(new URL(url));
		}
		return urls;
	}

	/**
	 * Runs the retriever; gives the text of each item by its title.
	 */
	private static Map<String, String> retrieve(FeedRetriever p_retriever)
	{
		p_retriever.retrieveAll();
		Map<String, String> texts = new TreeMap<String, String>();
		for (NewsItem item : p_retriever.getNewsItems())
		{
			texts.put(item.getTitle(), item.getContent());
		}
		return texts;
	}
}
