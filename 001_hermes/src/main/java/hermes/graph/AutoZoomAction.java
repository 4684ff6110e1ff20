package hermes.graph;

import java.awt.geom.Rectangle2D;

import owl2prefuse.graph.owl.OWLGraphDisplay;

import prefuse.Visualization;
import prefuse.action.Action;
import prefuse.util.display.DisplayLib;

/**
 * Fits the view of a graph display to the bounds of all its items.
 */
public class AutoZoomAction extends Action {

	/** The name under which this action is registered in the visualization */
	public static final String AUTO_ZOOM_ACTION = "autoZoom";

	/** Space left around the items, in pixels */
	private static final int MARGIN = 30;

	/** How long the zoom animation takes, in milliseconds */
	private static final long DURATION = 500;

	private OWLGraphDisplay m_display;

	public AutoZoomAction(OWLGraphDisplay p_display) {
		m_display = p_display;
	}

	/**
	 * An empty graph, whose bounds are empty, leaves the view as it is.
	 */
	public void run(double p_frac) {
		Visualization vis = m_display.getVisualization();
		// An empty visualization gives empty bounds, which the check below catches.
		Rectangle2D bounds = vis.getBounds(Visualization.ALL_ITEMS);
		if (bounds.isEmpty()) {
			return;
		}
		// Grows the bounds by MARGIN on each side: 100 by 50 at (0,0) becomes 160 by 110 at
		// (-30,-30).
		bounds.setRect(bounds.getX() - MARGIN, bounds.getY() - MARGIN, bounds.getWidth() + 2 * MARGIN,
				bounds.getHeight() + 2 * MARGIN);
		// The view moves there in an animation of DURATION milliseconds.
		DisplayLib.fitViewToBounds(m_display, bounds, DURATION);
	}
}
