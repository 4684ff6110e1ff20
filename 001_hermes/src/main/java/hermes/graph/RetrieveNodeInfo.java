package hermes.graph;

import hermes.gui.panel.NodeInfoPanel;

import java.awt.event.MouseEvent;

import prefuse.Visualization;
import prefuse.controls.FocusControl;
import prefuse.visual.VisualItem;

/**
 * Listens for mouse events on individual nodes in the graph view.
 * When the mouse hoovers a node it displayes the information about
 * that node in the info tab. Clicks with the control key held down
 * do not change the focus.
 */
public class RetrieveNodeInfo extends FocusControl
{

	private NodeInfoPanel m_infoPanel;
	
	/**
	 * p_clicks is the click count passed to FocusControl for setting the focus.
	 */
	public RetrieveNodeInfo(NodeInfoPanel p_infoPanel, Visualization p_vis, String p_focusGroup, int p_clicks)
	{
		super(p_focusGroup, p_clicks);
		m_infoPanel = p_infoPanel; 
	}
		
	/**
	 * Hovering only updates the info panel; it never changes the focus.
	 */
	public void itemEntered(VisualItem item, MouseEvent e)
	{
		m_infoPanel.updateInfo(item);
	}
	
	public void itemClicked(VisualItem item, MouseEvent e)
	{
		// Control-clicks skip the focus change and leave the focus group as it is.
		if(!e.isControlDown())
			super.itemClicked(item, e);
	}
}
