/*
 * A right-click on a node of the user graph opens a menu with an Importance submenu of five
 * entries. The clicked item is remembered when the menu opens, and choosing an entry turns its
 * action command into a number from 1 to 5, then passes that node and number to the users tab.
 */
package hermes.graph;

import hermes.gui.tab.UsersTab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import prefuse.controls.ControlAdapter;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * Implements the right-mouse click pop-up menu of the user graph view
 * Features are: set importance
 *
 */
public class UserPopupMenuController extends ControlAdapter implements ActionListener{

	
private JPopupMenu m_nodePopupMenu;
private Graph m_graph;

/**
 * Set on every right-click, including clicks on items that are not nodes, and read when a menu
 * entry fires.
 */
private VisualItem m_clickedItem;
/**
 * The last chosen level and node are kept between calls and keep their values after
 * changeImportance has been called.
 */
private int importance;
private Node node;
private UsersTab usersTab;

	/**
	 * Creates the popupmenu and its features for the nodes
	 * @param p_graph the graphview
	 * @param p_usersTab the tab that receives the importance changes
	 */
	public UserPopupMenuController(Graph p_graph, UsersTab p_usersTab)
	{
		m_graph = p_graph;
		usersTab=p_usersTab;
		
		JMenu submenu = new JMenu("Importance");
		
		JMenuItem importance1 = new JMenuItem("1");
		JMenuItem importance2 = new JMenuItem("2");
		JMenuItem importance3 = new JMenuItem("3");
		JMenuItem importance4 = new JMenuItem("4");
		JMenuItem importance5 = new JMenuItem("5");
		
	
		
		// The commands share the "node" prefix, which actionPerformed checks first, and differ
		// only in the final digit, which the endsWith tests match.
		importance1.setActionCommand("node_importance1");
		importance2.setActionCommand("node_importance2");
		importance3.setActionCommand("node_importance3");
		importance4.setActionCommand("node_importance4");
		importance5.setActionCommand("node_importance5");
		
		importance1.addActionListener(this);
		importance2.addActionListener(this);
		importance3.addActionListener(this);
		importance4.addActionListener(this);
		importance5.addActionListener(this);
		
		submenu.add(importance1);
		submenu.add(importance2);
		submenu.add(importance3);
		submenu.add(importance4);
		submenu.add(importance5);
		
		m_nodePopupMenu = new JPopupMenu();
		
		m_nodePopupMenu.add(submenu);
	}

  	public void itemClicked(VisualItem item, MouseEvent e)
  	{
  		if(SwingUtilities.isRightMouseButton(e))
		{
			m_clickedItem = item;
			// Only node items open the menu, but the clicked item is recorded before this check.
			if (item instanceof NodeItem)
				m_nodePopupMenu.show(e.getComponent(),e.getX(),e.getY());
		}
	}

	public void actionPerformed(ActionEvent e)
	{
			if(e.getActionCommand().startsWith("node"))
			{
				if(e.getActionCommand().endsWith("importance1"))
				{
					node=(Node)m_clickedItem.getSourceTuple();
					importance=1;
				}
					
				else if(e.getActionCommand().endsWith("importance2"))
				{
					importance=2;
					node=(Node)m_clickedItem.getSourceTuple();
				}
					
				else if(e.getActionCommand().endsWith("importance3"))
				{
					importance=3;
					node=(Node)m_clickedItem.getSourceTuple();
				}
					
				else if(e.getActionCommand().endsWith("importance4"))
				{
					importance=4;
					node=(Node)m_clickedItem.getSourceTuple();
				}
					
				else if(e.getActionCommand().endsWith("importance5"))
				{
					importance=5;
					node=(Node)m_clickedItem.getSourceTuple();
				}

				// Reached for any command with the "node" prefix; the five commands set in the
				// constructor are the only ones this menu produces, and each one matches one of
				// the branches above.
				usersTab.changeImportance(node, importance);
			}
	}
}
