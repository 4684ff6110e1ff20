package hermes.graph;

import hermes.gui.panel.NodeInfoPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import owl2prefuse.graph.Graph;
import owl2prefuse.graph.GraphWidgets;
import owl2prefuse.graph.GraphWidgetsFactory;
import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Visualization;
import prefuse.data.Edge;
import prefuse.data.Node;

/**
 * User graph: nodes are copied by URI together with a size, and edges to nodes not yet present are
 * held until those nodes are added.
 */
public class UserGraph {
	private static Log log = LogFactory.getLog(UserGraph.class);
	/**
	 * Maps the URI of a node that is not yet present to its pending edges, each stored as
	 * {sourceURI, label, targetURI}.
	 */
	private Hashtable<String, List<String[]>> m_unresolvedEdges;
	private Visualization m_vis;
	private Graph m_graph;
	private JPanel m_graphPanel;
	private NodeInfoPanel m_nodeInfoPanel;
	private GraphWidgets m_widgets;
	
	
	public UserGraph(NodeInfoPanel p_infoPanel) {
		
		log.debug("Initializing the UserGraph");
		m_unresolvedEdges = new Hashtable<String, List<String[]>>();
		m_nodeInfoPanel = p_infoPanel;
		
		// Initialize the graph
		m_graph = new Graph(true,0);
		// These column names must match the ones addNode reads and writes; "size" holds the value
		// passed to addNode.
		m_graph.getNodeTable().addColumn("URI", String.class);
		m_graph.getNodeTable().addColumn("name", String.class);
		m_graph.getNodeTable().addColumn("type", String.class);
		m_graph.getNodeTable().addColumn("size", int.class);//node size
		m_graph.getEdgeTable().addColumn("label", String.class);

		// Create the graph view
		OWLGraphDisplay display = new OWLGraphDisplay(m_graph, false);
		m_vis = display.getVisualization();
		
		// Show node information when the mouse enters a node
		display.addControlListener(new RetrieveNodeInfo(m_nodeInfoPanel, m_vis, Visualization.FOCUS_ITEMS, 1)); 
		
		// Add Right-click Functionality for Deleting Nodes
		PopupMenuController popup = new PopupMenuController(m_vis, m_graph);
		display.addControlListener(popup);
		
		// Creates the whole GUI-part
		m_graphPanel = createGraphPanel(display);
	}
	
	public Graph getGraph() {
		return m_graph;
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

	public JPanel getGraphPanel(){
		return m_graphPanel;
	}
	
	public void addNode(Node p_node, int size)
	{
		// The URI is the identity: a node whose URI is already present is ignored, its size and
		// edges included.
		if(getNode(p_node.getString("URI")) == null)		{
		
			// Changed under the visualization's lock, which its running actions hold.
			synchronized (m_vis) {
			Node newNode = m_graph.addNode();
			newNode.setInt("size", size);
			newNode.setString("name",p_node.getString("name"));
			newNode.setString("URI",p_node.getString("URI"));
			newNode.setString("type",p_node.getString("type"));

			// Adds all the inEdges with their source nodes
			Iterator<Edge> inEdges = p_node.inEdges();
			// Edges are rebuilt between copies in this graph and never point at nodes of the
			// source graph.
			while(inEdges.hasNext())	{
				Edge edge = inEdges.next();
				String label = edge.getString("label");
				String sourceURI = edge.getSourceNode().getString("URI");

				Node newOtherNode = getNode(sourceURI);
				// If the source node is already in the graph, add the edge immediately
				if(newOtherNode != null)
					addEdge(newOtherNode,newNode,label);
				// Else, the edge will be added when the source node is added
				else	{
					// Held under the missing source's URI, so the edge can be added when that node
					// arrives.
					String[] edgeInfo = {sourceURI,label,newNode.getString("URI")};
					addUnresolvableEdge(sourceURI, edgeInfo);
				}
			}

			// Adds all the outEdges with their target nodes
			Iterator<Edge> outEdges = p_node.outEdges();
			while(outEdges.hasNext())	{
				Edge edge = outEdges.next();
				String label = edge.getString("label");
				String targetURI = edge.getTargetNode().getString("URI");
				Node newOtherNode = getNode(targetURI);
				
				// If the target node is already in the graph, add the edge immediately
				if(newOtherNode != null)
					addEdge(newNode,newOtherNode,label);
				// Else, the edge will be added when the target node is added
				else	{
					// Held under the missing target's URI, with this node as the source.
					String[] edgeInfo = {newNode.getString("URI"),label,targetURI};
					addUnresolvableEdge(targetURI, edgeInfo);
				}
			}
			
			// Adds the edges that were waiting for this URI, only where both ends now exist and the
			// loops above did not add it already.
			resolveEdges(newNode.getString("URI"));
			}

			m_vis.run("draw");
			
		}
	}
	
	/**
	 * Appends one pending edge to the list held under p_key.
	 */
	private void addUnresolvableEdge(String p_key, String[] p_edgeInfo)	{
		ArrayList<String[]> edges;
		
		if(m_unresolvedEdges.containsKey(p_key))
			edges = (ArrayList<String[]>)m_unresolvedEdges.get(p_key);
		else
			edges = new ArrayList<String[]>();
		
		edges.add(p_edgeInfo);
		m_unresolvedEdges.put(p_key,edges);
	}
	
	private void resolveEdges(String p_URI)	{
		if(m_unresolvedEdges.containsKey(p_URI))	{
			List<String[]> edges = m_unresolvedEdges.get(p_URI);
			for(int i=0; i<edges.size(); i++)	{
				String[] edgeInfo = edges.get(i);
			 	Node sourceNode = getNode(edgeInfo[0]);
			 	Node targetNode = getNode(edgeInfo[2]);
			 	
			 	if(sourceNode != null && targetNode != null && m_graph.getEdge(sourceNode,targetNode) == null)	{
					addEdge(sourceNode,targetNode,edgeInfo[1]);
			 	}
			}
		}
	}
	
	/**
	 * Linear scan that returns the first node whose URI equals p_URI, or null. Every node must
	 * have a non-null URI, or equals throws.
	 */
	private Node getNode(String p_URI)	{
		Node retval = null;
		Iterator<Node> nodes = m_graph.nodes();
		while(nodes.hasNext() && retval == null)	{
			Node node = nodes.next();
			if(node.getString("URI").equals(p_URI))
				retval = node;
		}
		return retval;
	}

	/**
	 * Adds a new edge to the graph with the spcified label
	 * @param p_source the source node of the new edge
	 * @param p_target the target node of the new edge
	 * @param p_label the label for the edge
	 */
	public void addEdge(Node p_source, Node p_target,String p_label)
	{
		// There is no duplicate check: calling this twice for the same pair adds two edges.
		Edge edge = m_graph.addEdge(p_source,p_target);
		edge.setString("label",p_label);
	}
}
