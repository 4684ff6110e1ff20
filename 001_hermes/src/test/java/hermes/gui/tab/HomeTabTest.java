/*
 * Swing tests of the Home tab, each run on a new HomeTab shown in its own visible frame. Tests
 * reach knowledge-base nodes through the display's visualization and drive the tab through button
 * clicks and synthetic mouse events, run on the event thread. The first test checks the node info
 * panel, its image handling, the legend and the label search; the second fills the search graph
 * from the control panel and empties it through the graph's popup menu.
 */
package hermes.gui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hermes.OntologyQueryExecution;
import hermes.graph.SearchGraph;
import hermes.gui.panel.NodeInfoPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Statement;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.data.Graph;
import prefuse.util.ui.JSearchPanel;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * The knowledge base graph of the Home tab, its node info, legend and label search,
 * and filling the search graph through the control panel.
 */
public class HomeTabTest {

	/**
	 * Node URIs are this prefix plus the node name, as the first test checks for Apple.
	 */
	private static final String KB = "http://www.hermes.com/knowledgebase.owl#";

	private JFrame m_frame = new JFrame();
	private HomeTab m_home;
	private Visualization m_vis;

	/**
	 * JUnit makes a new instance for each test, so each test builds its own frame and tab, and
	 * tearDown disposes that frame.
	 */
	@Before
	public void setUp() {
		m_home = new HomeTab();
		m_vis = m_home.getOriginalGraph().getDisplay().getVisualization();
		m_frame.add(m_home);
		// The frame is shown at a fixed size so that the displays have a width and height; mouse
		// only looks for free spots inside that area.
		m_frame.setSize(1200, 800);
		m_frame.setVisible(true);
	}

	@After
	public void tearDown() {
		m_frame.dispose();
	}

	/**
	 * Scans the "graph.nodes" group and returns the first node with that name, or null; callers
	 * use the result directly, so an unknown name fails at its first use.
	 */
	private NodeItem node(String p_name) {
		Iterator<?> items = m_vis.items("graph.nodes");
		while (items.hasNext()) {
			NodeItem item = (NodeItem) items.next();
			if (p_name.equals(item.getString("name"))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Depth-first over the component tree, returning the first match in component order. A null
	 * text matches any instance of the class; otherwise the component is cast to AbstractButton,
	 * so a text may only be given when searching for button classes.
	 */
	private static <T extends Component> T find(Container p_container, Class<T> p_class, String p_text) {
		for (Component component : p_container.getComponents()) {
			if (p_class.isInstance(component) && (p_text == null
					|| ((AbstractButton) component).getText().equals(p_text))) {
				return p_class.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, p_class, p_text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void onSwing(Runnable p_action) throws Exception {
		SwingUtilities.invokeAndWait(p_action);
	}

	private static void click(Container p_container, Class<? extends AbstractButton> p_class, String p_text)
			throws Exception {
		AbstractButton button = find(p_container, p_class, p_text);
		onSwing(() -> button.doClick());
	}

	/**
	 * Sends the display a mouse event at the centre of the item, as a user's mouse would.
	 */
	private static void mouse(Display p_display, VisualItem p_item, int p_id, int p_modifiers, int p_button)
			throws Exception {
		// Stopping layout and drawing keeps the item from moving between finding its centre and
		// dispatching the event, and the pause lets the display settle.
		p_display.getVisualization().cancel("layout");
		p_display.getVisualization().cancel("draw");
		Thread.sleep(300);
		Point at = centre(p_display, p_item);
		// Where another node lies over this one, the item is first moved to a free spot.
		for (int x = 20; p_display.findItem(at) != p_item && x < p_display.getWidth(); x += 40) {
			for (int y = 20; y < p_display.getHeight(); y += 20) {
				if (p_display.findItem(new Point(x, y)) == null) {
					Point2D free = p_display.getInverseTransform().transform(new Point(x, y), null);
					p_item.setX(free.getX());
					p_item.setY(free.getY());
					p_display.repaint();
					Thread.sleep(300);
					at = centre(p_display, p_item);
					break;
				}
			}
		}
		final MouseEvent event = new MouseEvent(p_display, p_id, System.currentTimeMillis(), p_modifiers, at.x,
				at.y, 1, false, p_button);
		onSwing(() -> p_display.dispatchEvent(event));
	}

	private static Point centre(Display p_display, VisualItem p_item) {
		// Item bounds are in graph coordinates; the display transform maps them to pixels,
		// truncated to whole points.
		Point2D centre = p_display.getTransform().transform(
				new Point2D.Double(p_item.getBounds().getCenterX(), p_item.getBounds().getCenterY()), null);
		return new Point((int) centre.getX(), (int) centre.getY());
	}

	@Test
	public void knowledgeBaseGraphShowsNodeInfoLegendAndSearch() throws Exception {
		NodeItem apple = node("Apple");
		assertEquals(KB + "Apple", apple.getString("URI"));

		// Moving the mouse over Apple fills the node info pane, the first JEditorPane in the tab.
		mouse(m_home.getOriginalGraph().getDisplay(), apple, MouseEvent.MOUSE_MOVED, 0, MouseEvent.NOBUTTON);
		String info = find(m_home, JEditorPane.class, null).getText();
		assertTrue(info, info.contains("Apple") && info.contains("hasCEO") && info.contains("TimCook"));
		assertTrue(info, info.contains("<img"));

		// a picture that is not there is left out
		Model model = new OntologyQueryExecution().getModel();
		// The statement is added to the shared model and removed again in the finally block, so
		// later tests see the model unchanged.
		Statement image = model.createStatement(model.getResource(KB + "Company"), model.getProperty(KB + "image"), "missing.png");
		model.add(image);
		try {
			NodeInfoPanel panel = new NodeInfoPanel();
			panel.updateInfo(node("Company"));
			info = panel.getHTMLContent();
			assertTrue(info, info.contains("Company") && !info.contains("<img"));
		} finally {
			model.remove(image);
		}

		assertTrue(m_home.getOriginalGraph().getLegend().getText().contains("individual"));
		JSearchPanel search = find(m_home.getOriginalGraph().getPanel(), JSearchPanel.class, null);
		onSwing(() -> search.setQuery("Micro"));
		// "Micro" matches only the Microsoft label, so the search group holds exactly one tuple.
		assertEquals(1, m_vis.getGroup(Visualization.SEARCH_ITEMS).getTupleCount());
		assertTrue(m_vis.isInGroup(node("Microsoft"), Visualization.SEARCH_ITEMS));
	}

	@Test
	public void controlPanelFillsSearchGraphAndPopupEmptiesIt() throws Exception {
		SearchGraph searchGraph = m_home.getSearchGraph();
		Graph graph = searchGraph.getGraph();
		// The control panel's button labels name the selected node, as in "Only Intel".
		onSwing(() -> m_vis.getGroup("selection").addTuple(node("Apple")));
		click(m_home, AbstractButton.class, "All related items including Apple");
		click(m_home, AbstractButton.class, "Add to search graph");
		// Apple, its CEO, product, two competitors and its class
		assertEquals(6, graph.getNodeCount());
		// every relation among those six
		assertEquals(11, graph.getEdgeCount());

		onSwing(() -> {
			m_vis.getGroup("selection").clear();
			m_vis.getGroup("selection").addTuple(node("Intel"));
		});
		click(m_home, AbstractButton.class, "Only Intel");
		click(m_home, AbstractButton.class, "Add to search graph");
		assertEquals(7, graph.getNodeCount());

		Display display = (Display) searchGraph.getGraphPanel().getComponent(0);
		VisualItem intel = (VisualItem) display.getVisualization().items("graph.nodes", "name = 'Intel'").next();
		// These four events together make a right-button click on Intel, which opens the popup
		// whose items are then searched from the frame's root pane.
		for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			mouse(display, intel, id, MouseEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
		}
		click(m_frame.getRootPane(), JMenuItem.class, "Delete");
		assertEquals(6, graph.getNodeCount());
		click(m_frame.getRootPane(), JMenuItem.class, "Reset search");
		assertEquals(0, graph.getNodeCount());
	}
}
