package hermes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

import hermes.sparql.DateTimeSubstract;

import prefuse.data.Graph;
import prefuse.data.Node;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.sparql.expr.NodeValue;

/**
 * The news search behind "Get news": the concept filter, the period constraints and the ranking.
 */
public class ResultExtracterTest {

	private static final String NEWS = "http://www.hermes.com/news.owl#";
	private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

	/**
	 * Apple within a date range gives the Apple news of the shipped data in that range, ranked
	 * by twice the times Apple is in the title plus the times in the body, and shown with Apple in
	 * its colour.
	 */
	@Test
	public void searchRanksTheNewsOfTheSearchGraph() {
		ResultExtracter extracter = new ResultExtracter(new ProgressWrapper(), null);
		Graph graph = searchGraph("Apple");
		List<RelevanceCompare> results = extracter.sortRelevance(extracter.executeQuery(extracter.createSPARQL(graph, 4,
				new String[] { "2026-12-01T00:00:00Z", "2026-12-12T23:59:00+00:00" })), graph);

		// Depends on the shipped news data: item names with their relevance in percent, in rank
		// order.
		assertEquals("[n01 100, n06 75, n07 50]", describe(results));
		String item = results.get(0).item.getAsShort();
		assertTrue(item, item.contains("<font color=\"" + ResultExtracter.getConceptColors().get(KB + "Apple")
				+ "\"><strong>Apple</strong></font> shows a thinner"));
		assertTrue(item, item.contains(Library.createRelNewsLink(NEWS + "n01", 3)));
	}

	/**
	 * Each predefined period keeps the news a minute inside it and drops those a minute before it;
	 * today between two times keeps those between. News whose time has no zone is missed by the
	 * shorter periods. The news are placed relative to now in the loaded news model, and taken out
	 * again.
	 */
	@Test
	public void periodsKeepTheNewsOfTheirPeriod() {
		int[][] periods = { { Calendar.HOUR, 1 }, { Calendar.HOUR, 2 }, { Calendar.HOUR, 6 }, { Calendar.HOUR, 12 },
				{ Calendar.DATE, 1 }, { Calendar.DATE, 7 }, { Calendar.DATE, 14 }, { Calendar.MONTH, 1 },
				{ Calendar.MONTH, 3 }, { Calendar.MONTH, 6 }, { Calendar.YEAR, 1 } };
		// Times are written with a +05:30 offset, so a search that compared text rather than
		// instants would fail.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
		format.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
		Model added = ModelFactory.createDefaultModel();
		for (int i = 0; i < periods.length; i++) {
			for (int minutes : new int[] { 1, -1 }) {
				// For each period one news lies a minute inside its start (in) and one a minute
				// before it (out): for one hour at 12:00, in0 is 11:01 and out0 10:59.
				Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				time.add(periods[i][0], -periods[i][1]);
				time.add(Calendar.MINUTE, minutes);
				addNews(added, (minutes > 0 ? "in" : "out") + i, format.format(time.getTime()));
			}
		}
		// Local time with no offset at all.
		addNews(added, "noZone", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
		Model model = new OntologyQueryExecution().getModel();
		// Added to the model the searches read; the finally block takes them out again even when
		// an assertion fails.
		model.add(added);
		try {
			// With no period, every one of the 2 * 11 + 1 test news is found.
			assertEquals(2 * periods.length + 1, search(0, null).size());
			for (int i = 0; i < periods.length; i++) {
				List<String> expected = new ArrayList<String>();
				// A longer period also holds the shorter ones' news: period 2 holds in0, in1, in2,
				// out0 and out1, for out1 lies only a minute before the one-hour-longer start.
				for (int j = 0; j <= i; j++) {
					expected.add("in" + j);
					if (j < i) expected.add("out" + j);
				}
				// a time without zone may lie 14 hours either way, so only longer periods are sure to hold it
				if (i >= 4) expected.add("noZone");
				Collections.sort(expected);
				// The first four periods are searched by one type and index, the rest by another,
				// indexed from 0 again.
				assertEquals("period " + i, expected, i < 4 ? search(1, i) : search(3, i - 4));
			}
			// From 3 hours ago to 61 minutes ago: out0 (61 minutes ago) sits at the end, while in1
			// (1:59) and out1 (2:01) lie within; in0 is too recent and the 6-hour ones too old.
			Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			start.add(Calendar.HOUR, -3);
			Calendar end = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			end.add(Calendar.MINUTE, -61);
			List<String> expected = Arrays.asList("in1", "out0", "out1");
			assertEquals(expected, search(2, new String[] { format.format(start.getTime()), format.format(end.getTime()) }));
		} finally {
			model.remove(added);
		}
	}

	/**
	 * An interval whose unit the period functions do not know is refused, not taken from the era.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void unknownIntervalUnitIsRefused() {
		new DateTimeSubstract().exec(NodeValue.makeDateTime(Calendar.getInstance()), NodeValue.makeString("1 hour"));
	}

	/**
	 * Runs a search for the test concept; gives the names of the news found, sorted.
	 */
	private static List<String> search(int p_type, Object p_value) {
		ResultExtracter extracter = new ResultExtracter(new ProgressWrapper(), null);
		List<String> names = new ArrayList<String>();
		for (NewsItem item : extracter.executeQuery(extracter.createSPARQL(searchGraph("PeriodTest"), p_type, p_value))) {
			// Names are the URI after NEWS and "period": "...news.owl#periodin3" gives "in3".
			names.add(item.getUri().substring(NEWS.length() + "period".length()));
		}
		Collections.sort(names);
		return names;
	}

	private static void addNews(Model p_model, String p_name, String p_time) {
		// Each news is tied to the concept through a blank relation node.
		Resource relation = p_model.createResource().addProperty(p_model.createProperty(NEWS + "relatedTo"),
				p_model.createResource(KB + "PeriodTest"));
		// The time is typed xsd:dateTime, so the period filters compare it as a date and not as
		// text.
		p_model.createResource(NEWS + "period" + p_name).addProperty(p_model.createProperty(NEWS + "title"), p_name)
				.addProperty(p_model.createProperty(NEWS + "time"), p_time, XSDDatatype.XSDdateTime)
				.addProperty(p_model.createProperty(NEWS + "textItem"), p_name)
				.addProperty(p_model.createProperty(NEWS + "link"), "http://www.example.com/" + p_name)
				.addProperty(p_model.createProperty(NEWS + "publisher"), "Test")
				.addProperty(p_model.createProperty(NEWS + "relation"), relation);
	}

	private static Graph searchGraph(String... p_concepts) {
		Graph graph = new Graph(true);
		graph.getNodeTable().addColumn("URI", String.class);
		graph.getNodeTable().addColumn("name", String.class);
		for (String concept : p_concepts) {
			Node node = graph.addNode();
			node.setString("URI", KB + concept);
			node.setString("name", concept);
		}
		return graph;
	}

	private static String describe(List<RelevanceCompare> p_results) {
		List<String> described = new ArrayList<String>();
		for (RelevanceCompare result : p_results) {
			described.add(result.item.getUri().substring(NEWS.length()) + " " + result.relevance);
		}
		return described.toString();
	}

	/** Takes the progress of a search and shows nothing. */
	private static class ProgressWrapper extends AbstractResultExtracterWrapper {
		/**
		 * Returns at once; the test calls the search methods directly.
		 */
		@Override
		public Void doInBackground() {
			return null;
		}
	}
}
