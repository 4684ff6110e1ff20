package hermes.gui.panel;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import hermes.OntologyQueryExecution;
import hermes.Util;

import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * Panel displaying the name, outgoing relations and image of a node.
 */

public class NodeInfoPanel extends HTMLTitledPanel {
	/**
	 * Serial.
	 */
	private static final long serialVersionUID = 8281664133606962124L;
	/**
	 * Whether this panel is prevented from updating its info.
	 */
	private boolean m_freeze;

	/**
	 * Creates a new nodeinfopanel.
	 */
	public NodeInfoPanel() {
		super("Node Info Panel");
		setBackgroundColorGray();
		m_freeze = false;
	}

	/**
	 * Prevent this panel from updating.
	 */
	public void freeze() {
		m_freeze = true;
	}

	/**
	 * Allow this panel to update.
	 */
	public void unfreeze() {
		m_freeze = false;
	}

	/**
	 * Update info of currently selected the node of the given visual items.
	 * 
	 * @param item
	 *            VisualItem for which more information should be displayed.
	 */
	public void updateInfo(final VisualItem item) {
		// While frozen the displayed node stays fixed until unfreeze is called.
		if (!m_freeze) {
			final String group = item.getGroup();
			if ("graph.nodes".equals(group)) {
				// Get Label / Node / Edge Information.
				final NodeItem node = (NodeItem) item;
				final String name = node.getString("name");
				final String URI = node.getString("URI");

				OntologyQueryExecution oqe = new OntologyQueryExecution();
				final Model model = oqe.getModel();
				Resource concept = model.getResource(URI);
				final Property imageProperty = model.getProperty("http://www.hermes.com/knowledgebase.owl#image");
				final Statement imageStatement = concept.getProperty(imageProperty);
				final RDFNode imageNode = imageStatement != null ? imageStatement.getObject() : null;
				// null without a picture, also where the named picture is not there
				final URL image = Util.imageSource(imageNode);

				String nodeInfo = "<html>";
				// With an image the text and picture sit in two table cells; without one no table
				// is opened, so the closing tags below are guarded by the same test.
				if (image != null) {
					nodeInfo += "<table border=\"0\" width=\"100%\"><tr><td valign=\"top\">";
				}
				nodeInfo += "<font face=\"Tahoma\" size=\"3\">";
				nodeInfo += "<b>Name</b><br>&nbsp;&nbsp;&nbsp;&nbsp;" + name + "<br>";

				final Hashtable<String, List<String>> relatedNodes = new Hashtable<String, List<String>>();
				final ArrayList<String> edges = new ArrayList<>();
				// Only outgoing relations are listed.
				Iterator<EdgeItem> it = node.outEdges();
				while (it.hasNext()) {
					EdgeItem edge = it.next();
					final String label = edge.getString("label");
					// The list keeps labels in first-seen order for display, while the table
					// groups distinct target names under each label.
					if (!edges.contains(label)) {
						edges.add(label);
					}

					final String value = edge.getTargetItem().getString("name");
					List<String> values;
					if (relatedNodes.containsKey(label)) {
						values = relatedNodes.get(label);
					} else {
						values = new ArrayList<String>();
					}
					if (!values.contains(value)) {
						values.add(value);
					}
					relatedNodes.put(label, values);
				}

				for (int i = 0; i < edges.size(); ++i) {
					nodeInfo += "<br><b>" + edges.get(i) + "</b><br>";
					List<String> values = relatedNodes.get(edges.get(i));
					for (int j = 0; j < values.size(); ++j) {
						nodeInfo += "&nbsp;&nbsp;&nbsp;&nbsp;" + values.get(j) + "<br>";
					}
				}
				nodeInfo += "</font>";

				if (image != null) {
					nodeInfo += "</td><td valign=\"top\">";
					nodeInfo += "<img src=\"";
					nodeInfo += image.toString();
					nodeInfo += "\" width=\"80\" height=\"80\" border=\"1\">";
					nodeInfo += "</td></tr></table>";
				}
				nodeInfo += "</html>";

				setHTMLContent(nodeInfo);
				// The query model is closed only after the HTML is built, since the image lookup
				// above reads from it.
				oqe.close();
			}
		}

	}

}
