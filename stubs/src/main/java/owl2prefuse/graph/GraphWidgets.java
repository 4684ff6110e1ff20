package owl2prefuse.graph;

import java.awt.Component;

import javax.swing.JEditorPane;

/**
 * Stand-in for the owl2prefuse library (no registry serves it): the widgets that go with a graph
 * display, a search box on the node labels and a legend.
 */
public class GraphWidgets {

	private Component m_labelSearchBox;
	private JEditorPane m_legend;

	public GraphWidgets(Component p_labelSearchBox, JEditorPane p_legend) {
		m_labelSearchBox = p_labelSearchBox;
		m_legend = p_legend;
	}

	public Component getLabelSearchBox() {
		return m_labelSearchBox;
	}

	public JEditorPane getLegend() {
		return m_legend;
	}
}
