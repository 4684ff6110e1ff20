package hermes.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import prefuse.Visualization;
import prefuse.controls.ControlAdapter;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * Implements the right-mouse click pop-up menu of the graph explorer
 * Features are: delete node and reset search
 *
 */
public class PopupMenuController extends ControlAdapter implements ActionListener
{
	private JPopupMenu m_nodePopupMenu;
	private Graph m_graph;
	private Visualization m_vis;
	
	private VisualItem m_clickedItem;
	
	/**
	 * Creates the popupmenu and its features for the nodes
	 * @param p_vis the visualisation for the graph view
	 * @param p_graph the graphview
	 */
	public PopupMenuController(Visualization p_vis, Graph p_graph)
	{
		m_graph = p_graph;
		m_vis = p_vis;
		
		// Both items report back to this controller, which tells them apart by action command.
		JMenuItem delete = new JMenuItem("Delete", 'd');
		delete.setActionCommand("node_delete");
		delete.setMnemonic(KeyEvent.VK_D);
		delete.addActionListener(this);
		
		JMenuItem reset = new JMenuItem("Reset search", 'r');
		reset.setActionCommand("reset");
		reset.setMnemonic(KeyEvent.VK_R);
		reset.addActionListener(this);
		
		m_nodePopupMenu = new JPopupMenu();
		m_nodePopupMenu.add(delete);
		m_nodePopupMenu.addSeparator();
		m_nodePopupMenu.add(reset);
	}
	
  	/**
  	 * Only right-clicks are handled. The item is remembered even when it is not a node, but the
  	 * menu opens only for nodes.
  	 */
  	public void itemClicked(VisualItem item, MouseEvent e)
  	{
  		if(SwingUtilities.isRightMouseButton(e))
		{
			m_clickedItem = item;
			if (item instanceof NodeItem)
				m_nodePopupMenu.show(e.getComponent(),e.getX(),e.getY());
		}
	}
 
	/**
	 * Commands starting with "node" act on the last right-clicked item; "reset" empties the graph.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Changed under the visualization's lock, which its running actions hold.
		synchronized (m_vis) {
		if(e.getActionCommand().startsWith("node"))
		{
			// Removes the node from the graph model itself, not just from the view.
			if(e.getActionCommand().endsWith("delete"))
			m_graph.removeNode((Node)m_clickedItem.getSourceTuple());
		}
		else if("reset".equals(e.getActionCommand()))
		{
		 	// Removes every node, clearing all search results from the graph.
		 	Iterator<Node> it = m_graph.nodes();
			while(it.hasNext())
			{
				Node node = it.next();
				m_graph.removeNode(node);
			}
		}
		}
	}
}
