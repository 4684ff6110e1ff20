package hermes.gui.panel;

import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;

/**
 * Tabbed panel holding the node info panel and the graph legend.
 */

public class InfoPanel extends JTabbedPane {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -1674966296035144579L;

	/**
	 * Creates a new InfoPanel.
	 */
	public InfoPanel(NodeInfoPanel p_nodeInfoPanel, JEditorPane p_legend) {
		// Tab indices 0 and 1 in the tooltip calls depend on this adding order.
		addTab("Node Info Panel", p_nodeInfoPanel);
		setToolTipTextAt(0, "This panel displays contextual information of a node.");
		addTab("Legend", p_legend);
		setToolTipTextAt(1, "This panel displays the legend of the graph.");
	}

}
