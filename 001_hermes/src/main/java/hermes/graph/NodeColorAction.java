/*
 * Picks each node's fill colour by a fixed priority: being in the search-results group wins over
 * being highlighted, which wins over being fixed, and any other node gets light blue.
 */
package hermes.graph;

import prefuse.Visualization;
import prefuse.action.assignment.ColorAction;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Set node fill colors
 */
public class NodeColorAction extends ColorAction {

	public NodeColorAction(Visualization p_vis, String group) {
		super(group, VisualItem.FILLCOLOR);
		m_vis = p_vis;
	}

	public int getColor(VisualItem item) {

			if (m_vis.isInGroup(item, Visualization.SEARCH_ITEMS))
				return ColorLib.rgb(255, 190, 190);
			else if (item.isHighlighted())
				return ColorLib.rgb(255, 200, 125); // orange
			else if (item.isFixed())
				return ColorLib.rgb(255, 100, 100);
			else
				return ColorLib.rgb(200, 200, 255); // light blue
	}

}
