/*
 * Tests start the classifier's Main, once with its frame and once with "--no-gui". Each test
 * passes a static case method, by name, to ClassifierData.run together with the rule's temporary
 * folder. The no-GUI test runs two cases on the same folder, in order. The first classifies the
 * default feeds, fetched through a local NewsSiteServer set as the HTTP proxy. The second then
 * reads what was stored, both with a SPARQL query over the news and through ResultExtracter.
 * searchCase therefore relies on noGuiCase having run first.
 */
package hermes.classifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hermes.AbstractResultExtracterWrapper;
import hermes.NewsItem;
import hermes.OntologyQueryExecution;
import hermes.ResultExtracter;
import hermes.classifier.gui.MainPanel;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prefuse.data.Graph;
import prefuse.data.Node;

import stubs.NewsSiteServer;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QuerySolution;
import com.hp.hpl.jena.query.ResultSet;

/**
 * The classifier started alone: its frame, and the import of the feeds without it.
 */
public class MainTest
{
	/**
	 * A fresh folder for each test, handed as the root to every ClassifierData.run call in that
	 * test.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * The start sets up the GATE pipeline and opens the frame with the import panel.
	 */
	@Test
	public void testStartOpensTheImportPanel() throws Exception
	{
		// The case is named by a string, so renaming startCase means changing this argument too.
		ClassifierData.run(m_folder.getRoot(), MainTest.class, "startCase");
	}

	public static void startCase()
	{
		Main.main(new String[0]);
		// The pipeline holds seven processing resources after start-up.
		assertEquals(7, GateFactory.getController().getPRs().size());
		// a controller made again holds each step once
		GateFactory.createController();
		assertEquals(7, GateFactory.getController().getPRs().size());
		// All frames are searched by title and the last match wins; if none matches, frame stays
		// null and the check below fails with a NullPointerException rather than an assertion
		// error.
		JFrame frame = null;
		for (Frame shown : Frame.getFrames())
		{
			if ("Aethalides".equals(shown.getTitle()))
			{
				frame = (JFrame) shown;
			}
		}
		assertTrue(frame.isVisible());
		// The import panel must be the first child of the frame's content pane.
		assertTrue(frame.getContentPane().getComponent(0) instanceof MainPanel);
	}

	/**
	 * Without the frame, the default feeds are read through the news sites and classified
	 * into data/news.owl; a new start of the host finds the items there, with the article texts of
	 * the sites, zoned times and their concepts.
	 */
	@Test
	public void testNoGuiClassifiesTheFeedsIntoTheNews() throws Exception
	{
		ClassifierData.run(m_folder.getRoot(), MainTest.class, "noGuiCase");
		ClassifierData.run(m_folder.getRoot(), MainTest.class, "searchCase");
	}

	public static void noGuiCase() throws Exception
	{
		// Created with 0; the port actually used is read back with getPort for the proxy settings.
		NewsSiteServer sites = new NewsSiteServer(0);
		// http.proxyHost and http.proxyPort are the standard Java networking properties, so plain
		// http fetches of the feed and article URLs reach the stub instead of the real sites.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sites.getPort()));
		Main.main(new String[] {"--no-gui"});
		// The stub is stopped only once Main.main has returned in this thread.
		sites.stop();
	}

	public static void searchCase()
	{
		// Only items from the two publishers are selected, each with a title, a time and a text
		// item.
		QueryExecution query = new OntologyQueryExecution().create("PREFIX n: <http://www.hermes.com/news.owl#>\n"
				+ "SELECT ?title ?time ?text WHERE { ?news n:title ?title ; n:time ?time ; n:textItem ?text ;"
				+ " n:publisher ?publisher . FILTER (?publisher = \"Reuters\" || ?publisher = \"BusinessWeek\") }");
		List<String> titles = new ArrayList<String>();
		for (ResultSet results = query.execSelect(); results.hasNext();)
		{
			QuerySolution result = results.nextSolution();
			titles.add(result.getLiteral("title").getString());
			// The time must have a T and end in a zone: "2026-12-11T10:00:00Z" or "...+01:00"
			// pass, while a bare "2026-12-11T10:00:00" fails.
			assertTrue(result.getLiteral("time").getLexicalForm().matches(".*T.*(Z|[+-]\\d\\d:\\d\\d)"));
			if (result.getLiteral("title").getString().startsWith("Apple iPhone"))
			{
				// This phrase comes from the article page the site serves.
				assertTrue(result.getLiteral("text").getString().contains("Chief Executive Tim Cook said"));
			}
		}
		query.close();
		// Seven items from the two publishers.
		assertEquals(7, titles.size());

		// The node table gets URI and name columns, filled for one knowledge-base concept,
		// ArvindKrishna.
		Graph graph = new Graph(true);
		graph.getNodeTable().addColumn("URI", String.class);
		graph.getNodeTable().addColumn("name", String.class);
		Node node = graph.addNode();
		node.setString("URI", "http://www.hermes.com/knowledgebase.owl#ArvindKrishna");
		node.setString("name", "ArvindKrishna");
		// The wrapper does no background work; only createSPARQL and executeQuery of the extracter
		// are used here.
		ResultExtracter extracter = new ResultExtracter(new AbstractResultExtracterWrapper()
		{
			@Override
			public Void doInBackground()
			{
				return null;
			}
		}, null);
		List<String> found = new ArrayList<String>();
		// The time range covers 11 December from midnight to 23:59 UTC.
		for (NewsItem item : extracter.executeQuery(extracter.createSPARQL(graph, 4,
				new String[] {"2026-12-11T00:00:00Z", "2026-12-11T23:59:00Z"})))
		{
			found.add(item.getTitle());
		}
		// Sorted, so the expected string does not depend on the order of the query results.
		Collections.sort(found);
		assertEquals("[IBM brings Watson to more hospitals, IBM puts Watson to work in banking]", found.toString());
	}
}
