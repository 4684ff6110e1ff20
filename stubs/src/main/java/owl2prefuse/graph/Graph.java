package owl2prefuse.graph;

/**
 * Stand-in for the owl2prefuse library (no registry serves it): the prefuse graph that the
 * converter fills and the graph displays show. It starts without columns.
 */
public class Graph extends prefuse.data.Graph {

	/**
	 * @param p_directed whether the edges are directed
	 * @param p_nodeCount the number of nodes to create at once
	 */
	public Graph(boolean p_directed, int p_nodeCount) {
		super(p_directed);
		for (int i = 0; i < p_nodeCount; i++) {
			addNode();
		}
	}
}
