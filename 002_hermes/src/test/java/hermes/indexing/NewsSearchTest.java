package hermes.indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hermes.DataCopy;
import hermes.NewsItem;
import hermes.classifier.NewsConverter;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemCache;
import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.extraction.entity.Concept;
import hermes.extraction.entity.OrCollection;
import hermes.extraction.entity.Token;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The concept news index: saving a classified item indexes its concepts and a concept search
 * reads them. Each case runs in a JVM started in a copy of the data it needs, where data/index is
 * made.
 */
public class NewsSearchTest
{
	/**
	 * Every file the GATE-based classification reads under data/ must be listed here. classifyCase
	 * runs in a copy that holds only these paths and the linked dictionary.
	 */
	private static final String[] GATE_FILES = {"data/knowledgebase.owl", "data/wordnet/wordnet.xml",
		"data/gate/creole.xml", "data/gate/plugin-mappings.xml", "data/gate/ANNIE/creole.xml",
		"data/gate/Tools/creole.xml", "data/gate/Ontology_Tools/creole.xml",
		"data/gate/Ontology_Tools/ignore-lists/mapping.def", "data/gate/Ontology_Tools/ignore-lists/publishers.lst"};

	/**
	 * JUnit gives each test a fresh temporary folder, so the data/index built by one case is never
	 * seen by the other.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void testSavedItemsAreFoundByTheirConcepts() throws Exception
	{
		// Only the knowledge base is copied, since this case builds its tokens by hand instead of
		// running GATE.
		DataCopy.run(m_folder.getRoot(), NewsSearchTest.class, "savedItemsCase", "data/knowledgebase.owl");
	}

	@Test
	public void testSearchAfterClassifyingFindsTheItemMentioningTheConcept() throws Exception
	{
		// The WordNet dictionary is linked, not copied.
		File dictionary = new File(m_folder.getRoot(), "data/wordnet/WNdb-2.0");
		// createSymbolicLink does not create missing parent directories, so data/wordnet has to
		// exist first.
		dictionary.getParentFile().mkdirs();
		// The target is made canonical so the link resolves to the real dictionary from inside the
		// temporary folder, not relative to it.
		Files.createSymbolicLink(dictionary.toPath(), new File("data/wordnet/WNdb-2.0").getCanonicalFile().toPath());
		DataCopy.run(m_folder.getRoot(), NewsSearchTest.class, "classifyCase", GATE_FILES);
	}

	/**
	 * Concepts of tokens and of their sub-tokens are indexed; saving an item again replaces its
	 * positions.
	 */
	public static void savedItemsCase() throws Exception
	{
		// "Google Inc." holds no concept itself; only its sub-token does. The Google search below
		// therefore finds this item only through sub-token indexing.
		Token googleInc = token("Google Inc.");
		googleInc.getSubTokens().add(token("Google", "Google"));
		ClassifiedNewsItem apple = classified("Apple news", "Apple grows", token("Apple", "Apple"));
		ClassifiedNewsItem google = classified("Google news", "Google Inc. grows", googleInc);
		apple.saveClassifiedNewsItem();
		google.saveClassifiedNewsItem();

		assertEquals(uris(apple), uris(Concept.createConcept("Apple").getRelevantNewsItems()));
		assertEquals(uris(google), uris(new NewsSearch(Concept.createConcept("Google")).getClassifiedNewsItems()));
		// an alternative holds the items of every child, also after a child without items
		OrCollection either = new OrCollection();
		either.addEntity(Concept.createConcept("Microsoft"));
		either.addEntity(Concept.createConcept("Google"));
		assertEquals(uris(google), uris(either.getRelevantNewsItems()));

		// Google moves into the title and the content is emptied, so after saving again nothing
		// links this item to Apple.
		apple.setTokensTitle(new ArrayList<Token>(Arrays.asList(token("Google", "Google"))));
		apple.setTokensContent(new ArrayList<Token>());
		apple.saveClassifiedNewsItem();
		assertTrue(new NewsSearch(Concept.createConcept("Apple")).getClassifiedNewsItems().isEmpty());
		assertEquals(uris(apple, google), uris(new NewsSearch(Concept.createConcept("Google")).getClassifiedNewsItems()));
	}

	/**
	 * GATE classifies two sample items; a concept search finds only the item that mentions the
	 * concept.
	 */
	public static void classifyCase() throws Exception
	{
		NewsItem apple = NewsItem.create("Apple shares rise", "2020-01-01T10:00:00", "src",
				"Apple sold more phones than expected.", "http://example.org/1");
		NewsItem google = NewsItem.create("Google buys a company", "2020-01-02T10:00:00", "src",
				"Google announced a new search product and Microsoft answered.", "http://example.org/2");
		NewsConverter.getInstance().convert(apple);
		NewsConverter.getInstance().convert(google);

		assertEquals(Arrays.asList(apple.getUri()), uris(new NewsSearch(Concept.createConcept("Apple")).getClassifiedNewsItems()));
		assertEquals(Arrays.asList(google.getUri()), uris(new NewsSearch(Concept.createConcept("Microsoft")).getClassifiedNewsItems()));
	}

	/**
	 * A classified item with no title tokens and the given content tokens.
	 */
	private static ClassifiedNewsItem classified(String p_title, String p_content, Token p_token)
	{
		NewsItem newsItem = NewsItem.create(p_title, "2020-05-05T10:00:00", "src", p_content, "http://example.org/" + p_title);
		ClassifiedNewsItem item = ClassifiedNewsItemCache.getInstance().createClassifiedNewsItem(newsItem);
		item.setTokensTitle(new ArrayList<Token>());
		item.setTokensContent(new ArrayList<Token>(Arrays.asList(p_token)));
		return item;
	}

	/**
	 * A token at the start of the text, holding the concepts.
	 */
	private static Token token(String p_value, String... p_concepts)
	{
		Token token = new Token(p_value);
		// For example, "Google Inc." ends at offset 11.
		token.setEndOffset(p_value.length());
		for (String concept : p_concepts)
			token.addConcept(Concept.createConcept(concept));
		return token;
	}

	private static ArrayList<String> uris(ClassifiedNewsItem... p_items)
	{
		// A TreeSet sorts the URIs and drops duplicates, so the order of the arguments does not
		// matter.
		TreeSet<String> uris = new TreeSet<String>();
		for (ClassifiedNewsItem item : p_items)
			uris.add(item.getUri());
		return new ArrayList<String>(uris);
	}

	private static ArrayList<String> uris(TreeSet<ClassifiedNewsItemProxy> p_proxies)
	{
		ArrayList<String> uris = new ArrayList<String>();
		for (ClassifiedNewsItemProxy proxy : p_proxies)
			uris.add(proxy.getUri());
		return uris;
	}
}
