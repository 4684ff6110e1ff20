/*
 * Builds the view of the whole ontology from an OWL file and puts it in a panel with the graph's
 * label search box below it. Hovering a node fills the info panel, while clicks feed a "selection"
 * focus group. Each change to that group clears the control panel, pushes every selected item into
 * it, then repaints and reruns the draw and layout actions. The legend comes from the same widgets
 * that create the search box, so it is available once the constructor has run.
 */
package hermes.graph;

import hermes.gui.panel.ControlPanel;
import hermes.gui.panel.NodeInfoPanel;
import hermes.gui.panel.TitledPanel;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import owl2prefuse.Converter;
import owl2prefuse.graph.Graph;
import owl2prefuse.graph.GraphWidgets;
import owl2prefuse.graph.GraphWidgetsFactory;
import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Visualization;
import prefuse.controls.FocusControl;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.tuple.TupleSet;
import prefuse.visual.VisualItem;

/**
 * Creates the graph with all the concepts in the ontology
 */
public class OriginalGraph  {
	
	private OWLGraphDisplay m_display;
	private JPanel m_graphPanel;
	private TitledPanel m_controlPanel;
	private GraphWidgets m_widgets;
	
	public OriginalGraph( String p_OWLFile, NodeInfoPanel p_infoPanel, TitledPanel p_controlPanel) 
	{
		m_controlPanel = p_controlPanel;
		Graph graph = Converter.getGraph(p_OWLFile, true);
		m_display = new OWLGraphDisplay(graph, true);
		// Clicks made with the control key held down leave the focus items unchanged, while the
		// FocusControl added next handles the "selection" group.
		m_display.addControlListener(new RetrieveNodeInfo(p_infoPanel, getDisplay().getVisualization(), Visualization.FOCUS_ITEMS, 1));
		m_display.addControlListener(new FocusControl("selection"));
		Visualization vis = m_display.getVisualization();
		// The group is created here so that getGroup below returns the set the listener is
		// attached to.
		vis.addFocusGroup("selection");
		TupleSet focusGroup = vis.getGroup("selection");
		focusGroup.addTupleSetListener(getFocusedItemsListner());
		m_graphPanel = createGraphPanel(m_display);
	}
	
	public JPanel getPanel()
	{
		return m_graphPanel;
	}
	
	private JPanel createGraphPanel(OWLGraphDisplay p_display) {
		
		m_widgets = GraphWidgetsFactory.getGraphWidgets(p_display);
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(p_display.getBackground());
		panel.setForeground(p_display.getForeground());

		panel.add(p_display, BorderLayout.CENTER);
		panel.add(m_widgets.getLabelSearchBox(), BorderLayout.SOUTH);
		return panel;
	}
	
	public JEditorPane getLegend()	{
		return m_widgets.getLegend();
	}
	
	/**
	 * Listens for changes to the selection group in the Visualization.
	 * It is used to access the information for the selected instances.
	 * @return the TupleSetListener
	 */
	private TupleSetListener getFocusedItemsListner()
	{
		return new TupleSetListener()
		{
			public void tupleSetChanged(TupleSet ts, Tuple[] add, Tuple[] rem) 
			{
				((ControlPanel)m_controlPanel.getContent()).reset();			
			 	Iterator<?> it = ts.tuples();
				while(it.hasNext())
					((ControlPanel)m_controlPanel.getContent()).update((VisualItem)it.next());
				getDisplay().getVisualization().repaint();
				getDisplay().getVisualization().run("draw");
				getDisplay().getVisualization().run("layout");
			 }
		};
	}
	
	public OWLGraphDisplay getDisplay()	{
		return m_display;
	}
}
