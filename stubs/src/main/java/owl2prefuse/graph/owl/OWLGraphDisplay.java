package owl2prefuse.graph.owl;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import owl2prefuse.Converter;
import owl2prefuse.graph.Graph;
import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.Layout;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.DragControl;
import prefuse.controls.NeighborHighlightControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Schema;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.PrefuseLib;
import prefuse.util.force.Force;
import prefuse.util.force.SpringForce;
import prefuse.visual.DecoratorItem;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;

/**
 * Stand-in for the owl2prefuse library (no registry serves it): a display of an ontology graph.
 * Its visualization holds the graph as group "graph"; nodes are labelled with their "name" and
 * edges with their "label". The action "draw" colours and repaints, "layout" runs a force-directed
 * layout.
 */
public class OWLGraphDisplay extends Display {

	private static final long serialVersionUID = 1L;

	public static final String GRAPH = "graph";
	public static final String NODES = "graph.nodes";
	public static final String EDGES = "graph.edges";
	public static final String EDGE_LABELS = "edgeLabels";
	public static final String DRAW = "draw";
	public static final String LAYOUT = "layout";

	public static final int CLASS_COLOUR = ColorLib.rgb(200, 200, 255);
	public static final int INDIVIDUAL_COLOUR = ColorLib.rgb(190, 240, 190);
	public static final int SEARCH_COLOUR = ColorLib.rgb(255, 190, 190);
	public static final int FOCUS_COLOUR = ColorLib.rgb(255, 200, 125);

	/** How long a layout run lasts when it does not go on all the time. */
	private static final long LAYOUT_DURATION = 2500;

	/** The rest length of the springs between connected nodes */
	private static final float SPRING_LENGTH = 120;

	/**
	 * @param p_graph the graph to show
	 * @param p_continuousLayout true to keep the layout running all the time, false to run it for
	 *            a while each time "layout" is run
	 */
	public OWLGraphDisplay(Graph p_graph, boolean p_continuousLayout) {
		super(new Visualization());
		m_vis.addGraph(GRAPH, p_graph);
		// The layout would add this column in its own thread on its first run, while the caller
		// may be adding nodes in another.
		m_vis.getGroup(NODES).addColumns(ForceDirectedLayout.FORCEITEM_SCHEMA);
		m_vis.addFocusGroup(Visualization.SEARCH_ITEMS, new PrefixSearchTupleSet());

		Schema labelSchema = PrefuseLib.getVisualItemSchema();
		labelSchema.setDefault(VisualItem.INTERACTIVE, false);
		labelSchema.setDefault(VisualItem.TEXTCOLOR, ColorLib.gray(110));
		labelSchema.setDefault(VisualItem.FONT, FontLib.getFont("Tahoma", 9));
		m_vis.addDecorators(EDGE_LABELS, EDGES, labelSchema);

		LabelRenderer nodeRenderer = new LabelRenderer("name");
		nodeRenderer.setRoundedCorner(8, 8);
		DefaultRendererFactory renderers = new DefaultRendererFactory(nodeRenderer,
				new EdgeRenderer(Constants.EDGE_TYPE_LINE, Constants.EDGE_ARROW_FORWARD));
		renderers.add(new InGroupPredicate(EDGE_LABELS), new LabelRenderer("label"));
		m_vis.setRendererFactory(renderers);

		// Without a continuous layout, every "draw" also lays out the graph for a while, so that
		// nodes added later find their place.
		ActionList draw = new ActionList(p_continuousLayout ? 0 : LAYOUT_DURATION);
		draw.add(new ColorAction(NODES, VisualItem.STROKECOLOR, ColorLib.gray(100)));
		draw.add(new ColorAction(NODES, VisualItem.TEXTCOLOR, ColorLib.gray(0)));
		draw.add(new ColorAction(EDGES, VisualItem.STROKECOLOR, ColorLib.gray(160)));
		draw.add(new ColorAction(EDGES, VisualItem.FILLCOLOR, ColorLib.gray(160)));
		if (!p_continuousLayout) {
			draw.add(createForces());
			draw.add(new EdgeLabelLayout());
		}
		draw.add(new NodeFill());
		draw.add(new RepaintAction());
		m_vis.putAction(DRAW, draw);

		ActionList layout = new ActionList(p_continuousLayout ? Activity.INFINITY : LAYOUT_DURATION);
		layout.add(createForces());
		layout.add(new EdgeLabelLayout());
		layout.add(new NodeFill());
		layout.add(new RepaintAction());
		m_vis.putAction(LAYOUT, layout);

		setSize(400, 400);
		setHighQuality(true);
		addControlListener(new DragControl());
		addControlListener(new PanControl());
		addControlListener(new ZoomControl());
		addControlListener(new WheelZoomControl());
		addControlListener(new ZoomToFitControl());
		addControlListener(new NeighborHighlightControl());

		// The layout places the graph around the origin, which stays in the middle of the display.
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent p_event) {
				panToAbs(new Point2D.Double(0, 0));
			}
		});

		m_vis.run(DRAW);
		m_vis.run(LAYOUT);
	}

	private static ForceDirectedLayout createForces() {
		ForceDirectedLayout forces = new ForceDirectedLayout(GRAPH, true);
		// Nodes stay inside the display, and longer springs than the default spread them so that
		// their labels stay readable.
		for (Force force : forces.getForceSimulator().getForces()) {
			if (force instanceof SpringForce) {
				force.setParameter(SpringForce.SPRING_LENGTH, SPRING_LENGTH);
			}
		}
		return forces;
	}

	/** Colours nodes by type, with search matches, focus and highlights on top. */
	private static class NodeFill extends ColorAction {
		NodeFill() {
			super(NODES, VisualItem.FILLCOLOR);
		}

		public int getColor(VisualItem p_item) {
			if (m_vis.isInGroup(p_item, Visualization.SEARCH_ITEMS)) {
				return SEARCH_COLOUR;
			} else if (m_vis.isInGroup(p_item, Visualization.FOCUS_ITEMS) || p_item.isHighlighted()) {
				return FOCUS_COLOUR;
			} else if (Converter.TYPE_INDIVIDUAL.equals(p_item.getString("type"))) {
				return INDIVIDUAL_COLOUR;
			}
			return CLASS_COLOUR;
		}
	}

	/** Puts each edge label in the middle of its edge. */
	private static class EdgeLabelLayout extends Layout {
		EdgeLabelLayout() {
			super(EDGE_LABELS);
		}

		public void run(double p_frac) {
			Iterator<?> labels = m_vis.items(m_group);
			while (labels.hasNext()) {
				DecoratorItem label = (DecoratorItem) labels.next();
				VisualItem edge = label.getDecoratedItem();
				setX(label, null, edge.getBounds().getCenterX());
				setY(label, null, edge.getBounds().getCenterY());
			}
		}
	}
}
