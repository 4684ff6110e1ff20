package hermes.gui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hermes.EvaluationController;
import hermes.NewsItem;
import hermes.RelevanceCompare;
import hermes.ResultExtracter;
import hermes.SubWindow;
import hermes.gui.tab.ResultTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

/**
 * The links of the results and the evaluation mode of the Results tab.
 */
public class HTMLTitledPanelTest {

	/**
	 * This is the namespace of the news items n01 to n12 that the tests read.
	 */
	private static final String NEWS = "http://www.hermes.com/news.owl#";

	/**
	 * "related news" opens a window with the item and the news sharing its concepts, newest
	 * first; "related concepts" opens one with the concept's relations.
	 */
	@Test
	public void linksOpenRelatedNewsAndConcepts() throws Exception {
		ResultExtracter.setConceptColors(new Hashtable<String, String>());
		String news = click("action=relatedNews&URI=" + NEWS + "n01", "Related news");
		int patent = news.indexOf("settle their patent dispute");
		int stores = news.indexOf("stores in Asia");
		int europe = news.indexOf("sales slow down in Europe");
		// indexOf gives -1 for missing text; requiring patent > 0 and a rising order also proves
		// the other two phrases are present and newest first.
		assertTrue(news, news.contains("at its winter event") && patent > 0 && patent < stores && stores < europe);
		assertTrue(news, !news.contains("Windows update"));

		String concepts = click("action=relatedConcepts&URI=http://www.hermes.com/knowledgebase.owl#Apple",
				"Related concepts");
		assertTrue(concepts, concepts.contains("hasCEO : TimCook"));
	}

	/**
	 * While testing, the Results tab shows the stories read, the sum of their ranks (equal
	 * relevance, equal rank, the first rank 1) and the number of results; starting again starts
	 * from nothing.
	 */
	@Test
	public void evaluationCountsTheStoriesRead() throws Exception {
		ResultTab tab = new ResultTab();
		// Equal relevance shares a rank and the next rank follows on, so the ranks are 1, 2, 2, 3:
		// n07 gives 2 and n12 gives 3, for a sum of 5.
		assertEquals("Testing - clicked items: 2, sum of ranks: 5, number of results: 4", evaluate(tab, "n07", "n12"));
		// Starting again resets the count, so only n01 at rank 1 is counted.
		assertEquals("Testing - clicked items: 1, sum of ranks: 1, number of results: 4", evaluate(tab, "n01"));
		assertTrue(find(tab, JLabel.class, "Not testing") != null);

		// The first result has rank 1 whatever its relevance, as when no result names a concept.
		EvaluationController.getInstance().clean();
		// Both results have relevance 0, so n06 shares rank 1 with the first result.
		EvaluationController.getInstance().setResults(Arrays.asList(result("n01", 0), result("n06", 0)));
		EvaluationController.getInstance().registerItem(NEWS + "n06");
		assertEquals(1, EvaluationController.getInstance().getSumRanks());
		EvaluationController.getInstance().clean();
	}

	/**
	 * Starts testing, sets results of which two share a rank, reads the given stories as their
	 * links do and stops testing; gives what the Results tab showed before the stop.
	 */
	private static String evaluate(ResultTab p_tab, String... p_read) throws Exception {
		find(p_tab, AbstractButton.class, "Start testing").doClick();
		EvaluationController.getInstance().setResults(Arrays.asList(result("n01", 100), result("n06", 75),
				result("n07", 75), result("n12", 25)));
		for (String name : p_read) {
			EvaluationController.getInstance().registerItem(NEWS + name);
		}
		// This empty task runs only after the label updates already queued on the event thread, so
		// the label is read after it has been updated.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// "Not testing" does not start with "Testing", so this can only find the label while
		// testing is on.
		String shown = find(p_tab, JLabel.class, "Testing").getText();
		find(p_tab, AbstractButton.class, "Stop testing").doClick();
		return shown;
	}

	private static RelevanceCompare result(String p_name, int p_relevance) {
		return new RelevanceCompare(NewsItem.getNewsItem(NEWS + p_name), p_relevance);
	}

	/**
	 * Activates a link on a results panel and gives the text of the window it opened, which is
	 * closed again, with its line breaks as spaces.
	 */
	private static String click(final String p_link, String p_title) throws Exception {
		final HTMLTitledPanel panel = new HTMLTitledPanel("Results");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.hyperlinkUpdate(new HyperlinkEvent(panel, HyperlinkEvent.EventType.ACTIVATED, null, p_link));
			}
		});
		StringBuilder text = new StringBuilder();
		for (Frame frame : Frame.getFrames()) {
			// Each window is closed once it is read, so a later click cannot pick up an earlier
			// window with the same title.
			if (frame instanceof SubWindow && frame.isVisible() && p_title.equals(frame.getTitle())) {
				text.append(panelText(frame));
				frame.dispose();
			}
		}
		// Runs of whitespace become one space, so a phrase broken across HTML lines still matches.
		return text.toString().replaceAll("\\s+", " ");
	}

	private static String panelText(Container p_container) {
		String text = p_container instanceof HTMLTitledPanel ? ((HTMLTitledPanel) p_container).getHTMLContent() : "";
		for (Component child : p_container.getComponents()) {
			if (child instanceof Container) text += panelText((Container) child);
		}
		return text;
	}

	/**
	 * Finds the component of the given class whose text starts with the given text.
	 */
	private static <T extends Component> T find(Container p_container, Class<T> p_class, String p_text) {
		for (Component child : p_container.getComponents()) {
			if (p_class.isInstance(child)) {
				// Any component that is not a JLabel is cast to a button; callers pass only JLabel
				// or button classes.
				String text = child instanceof JLabel ? ((JLabel) child).getText() : ((AbstractButton) child).getText();
				if (text.startsWith(p_text)) return p_class.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, p_class, p_text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
