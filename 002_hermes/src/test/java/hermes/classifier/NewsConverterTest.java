package hermes.classifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hermes.NewsItem;
import hermes.OntologyQueryExecution;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.Word;
import hermes.extraction.entity.Token;
import hermes.extraction.entity.TokenLocation;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hp.hpl.jena.rdf.model.Model;

import gate.Gate;

/**
 * The classification of one article through the GATE pipeline: the concepts of the knowledge
 * base found in it, and the news items added for it.
 */
public class NewsConverterTest
{
	private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void testConceptsOfTheKnowledgeBaseAreFoundInAnArticle() throws Exception
	{
		ClassifierData.run(m_folder.getRoot(), NewsConverterTest.class, "matchingCase");
	}

	/**
	 * Synonyms of several words and the single words of a person's synonyms are found, in the
	 * title and the body; each found word keeps its spellings, and the tokens of a synonym are
	 * joined under one token carrying its concept and the concept's classes. An item is added to
	 * the news once: a known title is not classified again, and reclassifying adds nothing.
	 */
	public static void matchingCase()
	{
		NewsItem news = NewsItem.create("Tim Cook praises \"Watson AI\"", "2026-12-12T10:00:00Z", "Test",
				"Apple Inc. sold more iPhones. Chief Executive Tim Cook said that Cook likes International Business"
				+ " Machines.", "http://www.example.com/sample");
		ClassifiedNewsItem item = NewsConverter.getInstance().convert(news);

		// describe uses TreeMap order, so capitalised keys come before lower-case ones. Each value
		// is the spellings found, then the concept's local name.
		assertEquals("{Tim Cook=[Tim Cook] TimCook, Watson AI=[Watson AI] Watson, cook=[Cook] TimCook, watson=[Watson] Watson}",
				describe(item, item.getInterestingWordsTitle(), true));
		assertEquals("{Apple Inc.=[Apple Inc.] Apple, Chief Executive=[Chief Executive] CEO, International Business Machines=[International Business Machines] IBM,"
				+ " Tim Cook=[Tim Cook] TimCook, apple=[Apple] Apple, cook=[Cook] TimCook, iphones=[iPhones] iPhone}",
				describe(item, item.getInterestingWordsBody(), false));
		// The offset lookup gives the joined synonym token, not one of its two sub-tokens.
		Token token = item.getToken(52, TokenLocation.CONTENT);
		assertEquals("Tim Cook", token.getValue());
		// The TreeSet sorts the URIs so the string is stable. The token carries its concept and
		// the concept's classes Concept and Person.
		assertEquals("[" + KB + "Concept, " + KB + "Person, " + KB + "TimCook]",
				new TreeSet<String>(token.getConcepts().keySet()).toString());
		assertEquals(2, token.getSubTokens().size());

		Model model = new OntologyQueryExecution().getModel();
		Classifier classifier = new Classifier(NewsConverter.getInstance(), new NewsExporter());
		assertTrue(classifier.classify(news, false));
		// The size is taken after the first add, so both later calls must leave the model as it
		// is.
		long size = model.size();
		// Only the title is shared, yet classify returns false: a known title alone keeps the item
		// out.
		assertFalse(classifier.classify(NewsItem.create(news.getTitle(), "2026-12-12T11:00:00Z", "Other", "Other text.",
				"http://www.example.com/other"), false));
		// With true the item is classified again and true returned. The unchanged size shows
		// nothing is added a second time.
		assertTrue(classifier.classify(news, true));
		assertEquals(size, model.size());
	}

	/**
	 * A new corpus is made after the documents of the old one are all deleted. The documents of an
	 * item that GATE fails on, one without text, are deleted too, so the next item is classified.
	 */
	@Test
	public void testNewCorpusDeletesAllDocumentsOfTheOld() throws Exception
	{
		ClassifierData.run(m_folder.getRoot(), NewsConverterTest.class, "corpusCase");
	}

	public static void corpusCase()
	{
		NewsConverter.getInstance();
		// Every check below compares with this count, taken once GATE is up.
		int documents = Gate.getCreoleRegister().getLrInstances("gate.corpora.DocumentImpl").size();
		CorpusFactory.addNews(NewsItem.create("Apple grows", "2026-12-12T10:00:00Z", "Test", "Apple grows.", "http://www.example.com/a"));
		CorpusFactory.addNews(NewsItem.create("Intel grows", "2026-12-12T10:00:00Z", "Test", "Intel grows.", "http://www.example.com/i"));
		// init must delete both documents just added, bringing the count back.
		CorpusFactory.init();
		assertEquals(documents, Gate.getCreoleRegister().getLrInstances("gate.corpora.DocumentImpl").size());

		// Empty content gives null and must leave no document behind. The next convert of a normal
		// item must then still succeed.
		assertNull(NewsConverter.getInstance().convert(NewsItem.create("Empty", "2026-12-12T10:00:00Z", "Test", "", "http://www.example.com/e")));
		assertEquals(documents, Gate.getCreoleRegister().getLrInstances("gate.corpora.DocumentImpl").size());
		assertNotNull(NewsConverter.getInstance().convert(NewsItem.create("Intel grows", "2026-12-12T10:00:00Z", "Test", "Intel grows.",
				"http://www.example.com/i")));
	}

	/**
	 * Gives each word with its spellings and the local name of its concept, in order.
	 */
	private static String describe(ClassifiedNewsItem p_item, Set<Word> p_words, boolean p_title)
	{
		Map<String, String> described = new TreeMap<String, String>();
		for (Word word : p_words)
		{
			// p_title picks the spellings of the title or of the body.
			described.put(word.getRawWord(), (p_title ? p_item.getLexicalRepresentationsTitle(word)
					: p_item.getLexicalRepresentationsBody(word)) + " " + word.getIndividual().getLocalName());
		}
		return described.toString();
	}
}
