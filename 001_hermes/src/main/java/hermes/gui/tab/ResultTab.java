package hermes.gui.tab;

import hermes.EvaluationController;
import hermes.Library;
import hermes.OntologyQueryExecution;
import hermes.RelevanceCompare;
import hermes.gui.panel.HTMLTitledPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;

/**
 * Tab that shows the news items found by a search, ranked by relevance, with the searched concepts
 * in their colours and the evaluation controls.
 */
public class ResultTab extends JPanel implements Observer {

	private static final long serialVersionUID = 2715519305785405612L;

	private HTMLTitledPanel m_searchPanel = new HTMLTitledPanel("Search query");
	private HTMLTitledPanel m_resultPanel = new HTMLTitledPanel("Results");
	private JButton m_startTesting = new JButton("Start testing");
	private JButton m_stopTesting = new JButton("Stop testing");
	private JLabel m_evaluation = new JLabel();

	public ResultTab() {
		super(new BorderLayout());
		m_searchPanel.setBackgroundColorWhite();
		m_resultPanel.setBackgroundColorWhite();
		m_stopTesting.setEnabled(false);
		m_startTesting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p_event) {
				// Earlier counts are cleared so each test run starts from zero.
				EvaluationController.getInstance().clean();
				EvaluationController.getInstance().startTesting();
				updateEvaluation();
			}
		});
		m_stopTesting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p_event) {
				EvaluationController.getInstance().stopTesting();
				updateEvaluation();
			}
		});
		// Every later change of the evaluation reaches the label through update().
		EvaluationController.getInstance().addObserver(this);

		JPanel evaluationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		evaluationPanel.add(m_startTesting);
		evaluationPanel.add(m_stopTesting);
		evaluationPanel.add(m_evaluation);
		JPanel top = new JPanel(new BorderLayout());
		top.add(m_searchPanel, BorderLayout.CENTER);
		top.add(evaluationPanel, BorderLayout.SOUTH);
		add(top, BorderLayout.NORTH);
		add(m_resultPanel, BorderLayout.CENTER);
		// Sets the buttons and label for the controller's state at construction.
		updateEvaluation();
	}

	/**
	 * Shows the ranked news items; null or an empty list shows that nothing was found. May be
	 * called from any thread.
	 */
	public void setResult(final List<RelevanceCompare> p_results) {
		// The HTML is built on the calling thread; only setting it runs on the event thread.
		StringBuilder html = new StringBuilder("<html><font face=\"Tahoma\" size=\"3\">");
		if (p_results == null || p_results.isEmpty()) {
			html.append("No results were found.");
		} else {
			// E.g. three results give "3 results" then each item under its relevance, in list
			// order.
			html.append(p_results.size()).append(" results<hr>");
			for (RelevanceCompare result : p_results) {
				html.append("Relevance: ").append(result.relevance).append("%<br>");
				html.append(result.item.getAsShort());
			}
		}
		html.append("</font></html>");
		final String content = html.toString();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Moving the caret to 0 scrolls back to the first result.
				m_resultPanel.setHTMLContent(content);
				((JEditorPane) m_resultPanel.getContent()).setCaretPosition(0);
			}
		});
	}

	/**
	 * Shows the searched concepts, each in its colour and with a link to its related concepts.
	 * 
	 * @param p_conceptNames
	 *            the names of the searched concepts
	 * @param p_conceptColors
	 *            the colour of each searched concept, by URI
	 */
	public void setSearchQuery(List<String> p_conceptNames, Hashtable<String, String> p_conceptColors) {
		StringBuilder html = new StringBuilder("<html><font face=\"Tahoma\" size=\"3\">");
		if (p_conceptNames == null || p_conceptNames.isEmpty()) {
			// The concepts listed below come from the colour map, not from p_conceptNames.
			html.append("All news items, for no concept was chosen.");
		}
		// Closed again once the statements are counted, before the panel is updated.
		OntologyQueryExecution ontology = new OntologyQueryExecution();
		Model model = ontology.getModel();
		// A Hashtable has no fixed order, so the concepts may appear in any order.
		for (Map.Entry<String, String> concept : p_conceptColors.entrySet()) {
			String uri = concept.getKey();
			// Counts the statements with the concept as subject, for the related concepts link.
			int statements = model.listStatements(model.getResource(uri), (Property) null, (RDFNode) null)
					.toList().size();
			// The name shown is the part after '#': "...#Apple" gives "Apple"; a URI without '#'
			// is shown whole.
			html.append("<font color=\"").append(concept.getValue()).append("\"><b>")
					.append(uri.substring(uri.indexOf('#') + 1)).append("</b></font> - ")
					.append(Library.createRelConceptsLink(uri, statements)).append("<br>");
		}
		ontology.close();
		html.append("</font></html>");
		final String content = html.toString();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_searchPanel.setHTMLContent(content);
				// The panel knows the height of its new content only once it has drawn it, so the
				// tab is laid out again after that.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						revalidate();
					}
				});
			}
		});
	}

	/**
	 * Called by the evaluation controller when items are clicked or results are set.
	 */
	public void update(Observable p_observable, Object p_argument) {
		// The controller may notify from any thread, so the label is changed on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateEvaluation();
			}
		});
	}

	private void updateEvaluation() {
		EvaluationController evaluation = EvaluationController.getInstance();
		// Exactly one of the two buttons is enabled at a time.
		m_startTesting.setEnabled(!evaluation.isTesting());
		m_stopTesting.setEnabled(evaluation.isTesting());
		m_evaluation.setText((evaluation.isTesting() ? "Testing" : "Not testing") + " - clicked items: "
				+ evaluation.getNumberClickedItems() + ", sum of ranks: " + evaluation.getSumRanks()
				+ ", number of results: " + evaluation.getNumberResults());
	}
}
