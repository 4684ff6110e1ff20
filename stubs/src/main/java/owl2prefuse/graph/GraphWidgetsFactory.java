package owl2prefuse.graph;

import javax.swing.JEditorPane;

import owl2prefuse.graph.owl.OWLGraphDisplay;
import prefuse.Visualization;
import prefuse.data.event.TupleSetListener;
import prefuse.data.tuple.TupleSet;
import prefuse.data.Tuple;
import prefuse.util.ui.JSearchPanel;

/**
 * Stand-in for the owl2prefuse library (no registry serves it): builds the search box and legend of
 * a graph display. Nodes whose name starts with the search text join the display's search group.
 */
public class GraphWidgetsFactory {

	public static GraphWidgets getGraphWidgets(final OWLGraphDisplay p_display) {
		final Visualization vis = p_display.getVisualization();
		JSearchPanel search = new JSearchPanel(vis, OWLGraphDisplay.NODES, Visualization.SEARCH_ITEMS, "name", true, true);
		search.setShowResultCount(true);
		search.setBackground(p_display.getBackground());
		vis.getGroup(Visualization.SEARCH_ITEMS).addTupleSetListener(new TupleSetListener() {
			public void tupleSetChanged(TupleSet p_set, Tuple[] p_added, Tuple[] p_removed) {
				vis.run(OWLGraphDisplay.DRAW);
			}
		});

		JEditorPane legend = new JEditorPane("text/html", "<html><font face=\"Tahoma\" size=\"3\">"
				+ "<b>Nodes</b><br>"
				+ colour(OWLGraphDisplay.CLASS_COLOUR) + " class<br>"
				+ colour(OWLGraphDisplay.INDIVIDUAL_COLOUR) + " individual<br>"
				+ colour(OWLGraphDisplay.SEARCH_COLOUR) + " matches the search<br>"
				+ colour(OWLGraphDisplay.FOCUS_COLOUR) + " selected<br>"
				+ "<br><b>Edges</b><br>An arrow points from a subject to its object, labelled with the relation."
				+ "<br><br><b>Mouse</b><br>Drag a node to move it, drag the background to pan, "
				+ "use the wheel or right-drag to zoom.</font></html>");
		legend.setEditable(false);
		return new GraphWidgets(search, legend);
	}

	private static String colour(int p_rgb) {
		return String.format("<font color=\"#%06x\">&#9632;</font>", p_rgb & 0xffffff);
	}
}
