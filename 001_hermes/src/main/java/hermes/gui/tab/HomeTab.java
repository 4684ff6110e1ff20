package hermes.gui.tab;

import hermes.GUIController;
import hermes.OntologyConstants;
import hermes.graph.OriginalGraph;
import hermes.graph.SearchGraph;
import hermes.gui.panel.ControlPanel;
import hermes.gui.panel.InfoPanel;
import hermes.gui.panel.NodeInfoPanel;
import hermes.gui.panel.PeriodPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The home tab: the knowledge base graph, the search graph built from it, and the panels to
 * inspect nodes, choose what to add to the search and set the period of the news search.
 */
public class HomeTab extends JPanel {

	private static final long serialVersionUID = -4016011426186040522L;

	private NodeInfoPanel m_nodeInfoPanel;
	private SearchGraph m_searchGraph;
	private OriginalGraph m_originalGraph;
	private PeriodPanel m_periodPanel;

	public HomeTab() {
		super(new BorderLayout());
		m_nodeInfoPanel = new NodeInfoPanel();
		// The search graph, control panel and original graph all report to the one node info
		// panel, so it is made first.
		m_searchGraph = new SearchGraph(m_nodeInfoPanel);
		ControlPanel controlPanel = new ControlPanel(m_nodeInfoPanel, m_searchGraph);
		// The original graph gets the control panel, so the control panel must exist before it.
		m_originalGraph = new OriginalGraph(OntologyConstants.KB_PATH, m_nodeInfoPanel,
				controlPanel.getTitledControlPanel());
		m_periodPanel = new PeriodPanel(GUIController.getInstance());
		// The panel starts with "Get news" disabled; an empty search graph searches all news.
		m_periodPanel.setGetNewsButtonEnabled(true);

		JPanel originalPanel = m_originalGraph.getPanel();
		originalPanel.setBorder(BorderFactory.createTitledBorder("Original Graph"));
		JPanel searchPanel = m_searchGraph.getGraphPanel();
		searchPanel.setBorder(BorderFactory.createTitledBorder("Search Graph"));
		JSplitPane graphs = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, originalPanel, searchPanel);
		// The original graph takes 60% of any extra width.
		graphs.setResizeWeight(0.6);

		JPanel panels = new JPanel(new GridLayout(1, 3));
		// The same titled control panel given to the original graph is shown here.
		panels.add(controlPanel.getTitledControlPanel());
		panels.add(new InfoPanel(m_nodeInfoPanel, m_originalGraph.getLegend()));
		panels.add(m_periodPanel);
		// Preferred height of the row of panels under the graphs.
		panels.setPreferredSize(new Dimension(900, 360));

		add(graphs, BorderLayout.CENTER);
		add(panels, BorderLayout.SOUTH);
	}

	public SearchGraph getSearchGraph() {
		return m_searchGraph;
	}

	public OriginalGraph getOriginalGraph() {
		return m_originalGraph;
	}

	public PeriodPanel getPeriodPanel() {
		return m_periodPanel;
	}
}
