/*
 * Shows read-only HTML in a JEditorPane that serves as the panel's content, and turns clicked
 * links into actions. The link description is read as "key=value" pairs joined by "&". The
 * "action" pair picks what to do. The other pair gives the item's URI. The relatedNews and
 * relatedConcepts actions open a SubWindow built from nested HTMLTitledPanels. The entireStory
 * action opens the news item's web address in a browser.
 */
package hermes.gui.panel;

import hermes.BareBonesBrowserLaunch;
import hermes.Concept;
import hermes.EvaluationController;
import hermes.NewsItem;
import hermes.SubWindow;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Titled panel that displays HTML content and handles its action links.
 */

public class HTMLTitledPanel extends TitledPanel implements HyperlinkListener {

	/**
	 * Serial.
	 */
	private static final long serialVersionUID = -7706317502107959656L;

	/**
	 * HTML editor Pane in which HTML content will be displayed.
	 */
	private JEditorPane m_textPane;

	/**
	 * Creates a new HTMLTitledPanel.
	 */
	public HTMLTitledPanel(final String p_title, final String p_content) {
		super(p_title);
		m_textPane = new JEditorPane("text/html", p_content);
		m_textPane.setEditable(false);
		m_textPane.addHyperlinkListener(this);
		setContent(m_textPane);
		initComponents();
	}

	/**
	 * Creates a new HTMLTitledPanel with empty string as no content.
	 */
	public HTMLTitledPanel(final String p_title) {
		this(p_title, "");
	}

	/**
	 * Set HTML content.
	 * 
	 * @param p_content
	 *            New content.
	 */
	public void setHTMLContent(final String p_content) {
		// The content type is set before the text so that the text is parsed as HTML rather than
		// shown as plain text.
		m_textPane.setContentType("text/html");
		m_textPane.setText(p_content);
		setContent(m_textPane);
	}

	/**
	 * Returns HTML content.
	 * 
	 * @return HTML content.
	 */
	public String getHTMLContent() {
		return m_textPane.getText();
	}

	@Override
	public void hyperlinkUpdate(final HyperlinkEvent event) {
		// Hover events (ENTERED, EXITED) are ignored; only a click triggers an action.
		if (HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {

			String actionType = null;
			String URI = null;
			String url = event.getDescription();
			String[] actions = url.split("&");
			// For example, "action=relatedNews&uri=X" gives actionType "relatedNews" and URI "X".
			// Pair order does not matter.
			for (int i = 0; i < actions.length; i++) {
				String[] action = actions[i].split("=");
				if ("action".equals(action[0])) {
					actionType = action[1];
				} else {
					// Every pair not keyed "action" writes URI, so when several such pairs are
					// present the last one wins.
					URI = action[1];
				}
			}

			if ("relatedNews".equals(actionType)) {
				final NewsItem currentNewsItem = NewsItem.getNewsItem(URI);
				final JPanel contentPanel = new JPanel(new BorderLayout());
				contentPanel.add(new HTMLTitledPanel("Current news item", currentNewsItem.getAsShort()),
						BorderLayout.PAGE_START);
				contentPanel
						.add(new HTMLTitledPanel("Related news", currentNewsItem.getRelatedNews()), BorderLayout.CENTER);
				new SubWindow("Related news", contentPanel);
			} else if ("relatedConcepts".equals(actionType)) {
				final Concept concept = new Concept(URI);
				HTMLTitledPanel contentPanel = new HTMLTitledPanel("Related concepts", concept.getRelatedConcepts());
				contentPanel.setBackgroundColorWhite();
				new SubWindow("Related concepts", contentPanel);
			} else if ("entireStory".equals(actionType)) {
				final NewsItem currentNewsItem = NewsItem.getNewsItem(URI);
				BareBonesBrowserLaunch.openURL(currentNewsItem.getURL());
				// The opened item is recorded only while an evaluation run is active.
				if (EvaluationController.getInstance().isTesting()) {
					EvaluationController.getInstance().registerItem(currentNewsItem.getUri());
				}
			}
		}
	}

}
