package hermes.classifier.ssi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.POS;

import hermes.NewsItem;
import hermes.classifier.ClassifierData;
import hermes.classifier.GateFactory;
import hermes.classifier.NewsConverter;
import hermes.classifier.WordnetFactory;
import hermes.classifier.item.ClassifiedNewsItem;
import hermes.classifier.item.ClassifiedNewsItemCache;
import hermes.classifier.item.Word;
import hermes.classifier.util.Knowledgebase;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.didion.jwnl.JWNLException;
import net.didion.jwnl.data.Synset;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Word sense disambiguation of converted news: the converter hands its pending and context words
 * to the disambiguator, which scores the senses with the Jiang-Conrath measure.
 */
public class WordDisambiguatorTest
{
	/**
	 * One converter, made once, serves every test of the class.
	 */
	private static NewsConverter s_converter;

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@BeforeClass
	public static void setUp()
	{
		// starts GATE, and with it GateFactory's JWNL dictionary and similarity measure
		s_converter = NewsConverter.getInstance();
	}

	@AfterClass
	public static void tearDown()
	{
		ClassifiedNewsItemCache.getInstance().clearCache();
	}

	/**
	 * "corporation" has two senses, a business firm and a paunch. The knowledge base gives its
	 * companies the first, so the word waits for its context (customers, buyers, rivals, data...),
	 * which supports the firm.
	 */
	@Test
	public void testContextChoosesSenseOfCorporation()
	{
		NewsItem newsItem = NewsItem.create("Intel bets on new Xeon processors for data centers",
				"2026-12-10T10:00:00", "Reuters",
				"Intel Corporation said on Wednesday its new Xeon processors will ship to data center "
				+ "customers early next year. Chief Executive Pat Gelsinger said the Xeon chips would help "
				+ "Intel win back business that went to rivals, and that IBM is among the first buyers.",
				"http://www.reuters.com/disambiguation-test");
		ClassifiedNewsItem item = s_converter.convert(newsItem);

		// The word is matched in lower case. If it is not found, corporation stays null and the
		// next line fails.
		Word corporation = null;
		for (Word word : item.getMatchesContent().keySet())
			if (word.getRawWord().equals("corporation"))
				corporation = word;
		assertEquals(2, corporation.allSynsetIDs().size());
		// The chosen sense must be WordNet's first noun sense of corporation, the business firm.
		assertEquals(WordnetFactory.getDictionary().getIndexWord("corporation", POS.NOUN)
				.getWordIDs().get(0).getSynsetID(), corporation.getSynsetID());
	}

	@Test
	public void testSensesOfTheKnowledgeBaseLoadPastFaultyOnes() throws Exception
	{
		ClassifierData.run(m_folder.getRoot(), WordDisambiguatorTest.class, "faultySensesCase");
	}

	/**
	 * A sense whose word WordNet does not know is left out of the senses of the knowledge base; a
	 * malformed one fails the loading, which a later lookup, without it, tries again.
	 */
	public static void faultySensesCase() throws Exception
	{
		String instances = "http://www.w3.org/2006/03/wn/wn20/instances/synset-";
		Resource apple = hermes.Main.getKnowledgebase().getResource("http://www.hermes.com/knowledgebase.owl#Apple");
		Property sense = hermes.Main.getKnowledgebase().getProperty("http://www.hermes.com/knowledgebase.owl#wordnetSense");
		// The sense is added to the knowledge base itself, so it stays for the later lookup, which
		// must leave it out.
		apple.addProperty(sense, instances + "qwertyzzz-noun-1");
		// The sense number here is not numeric, so loading throws NumberFormatException.
		Statement malformed = hermes.Main.getKnowledgebase().createStatement(apple, sense, instances + "apple-noun-first");
		hermes.Main.getKnowledgebase().add(malformed);
		try
		{
			Knowledgebase.getInstance().getAllSynsetIDs();
			// Reached only if the malformed sense did not fail the loading.
			fail();
		}
		catch (NumberFormatException nfe)
		{
		}

		// Only the malformed sense is removed; the unknown word stays.
		hermes.Main.getKnowledgebase().remove(malformed);
		AtomicReference<Set<ISynsetID>> senses = new AtomicReference<Set<ISynsetID>>();
		// The lookup runs on a daemon thread with a 20 s join, so a hang fails the test and cannot
		// keep the JVM alive.
		Thread lookup = new Thread(() -> senses.set(Knowledgebase.getInstance().getAllSynsetIDs()));
		lookup.setDaemon(true);
		lookup.start();
		lookup.join(20000);
		assertFalse(lookup.isAlive());
		assertTrue(senses.get().contains(WordnetFactory.getDictionary().getIndexWord("corporation", POS.NOUN)
				.getWordIDs().get(0).getSynsetID()));
	}

	/**
	 * On the shipped counts (data/wordnet/ic-bnc-resnik-add1.dat): buyer (09885145, count 5) and
	 * shopper (10592397, count 4) are hyponyms of customer (09984659, count 66),
	 * their lowest common hypernym. The root count N (entity, 179073) cancels:
	 * IC(buyer) + IC(shopper) - 2 IC(customer) = -ln(5/N) - ln(4/N) + 2 ln(66/N)
	 * = ln(66 * 66 / (5 * 4)) = ln(217.8) = 5.383577, and the similarity is 1 / 5.383577 = 0.185750.
	 * customer with itself has distance 0, taken as ln(N / (N - 1)) = 5.584330e-6, so the
	 * similarity is 179072.5.
	 */
	@Test
	public void testJiangConrathOnShippedCounts() throws JWNLException
	{
		// getSynsetAt takes the synset offset as a number, without the leading zero.
		Synset buyer = GateFactory.dict.getSynsetAt(net.didion.jwnl.data.POS.NOUN, 9885145);
		Synset shopper = GateFactory.dict.getSynsetAt(net.didion.jwnl.data.POS.NOUN, 10592397);
		Synset customer = GateFactory.dict.getSynsetAt(net.didion.jwnl.data.POS.NOUN, 9984659);

		assertEquals(0.185750, GateFactory.sim.getSimilarity(buyer, shopper), 1e-6);
		// At about 1.8e5 the value needs the looser tolerance of 0.01.
		assertEquals(179072.5, GateFactory.sim.getSimilarity(customer, customer), 0.01);
	}
}
