package hermes.gui.panel;

import hermes.graph.SearchGraph;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import prefuse.data.Edge;
import prefuse.visual.EdgeItem;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * Panel with options for adding the selected node(s) and their related nodes
 * to the search graph.
 */

public class ControlPanel extends JPanel {

	/**
	 * Serial.
	 */
	private static final long serialVersionUID = -2134397046039025033L;

	/**
	 * Panel that will display node information.
	 */
	private NodeInfoPanel m_infoPanel;
	/**
	 * Collection which will hold the currently selected nodes.
	 */
	private ArrayList<NodeItem> m_currentNodes;
	/**
	 * Name of the current node. Used to generate option names.
	 */
	private String m_currentNodeName;
	/**
	 * Graph in which the selected nodes need to be added.
	 */
	private transient SearchGraph m_graphSelected;
	/**
	 * Titled panel for the ControlPanel.
	 */
	private TitledPanel m_titledControlPanel;
	private javax.swing.JButton btnAddToSelection;
	private javax.swing.ButtonGroup btnGroup;
	private javax.swing.JCheckBox chkIncluding;
	private javax.swing.JList listSpecificRelations;
	private javax.swing.JRadioButton rbOnly;
	private javax.swing.JRadioButton rbRelatedExcl;
	private javax.swing.JRadioButton rbRelatedIncl;
	private javax.swing.JRadioButton rbSpecificRelations;
	private javax.swing.JScrollPane spSpecificRelations;

	/**
	 * Creates a new ControlPanel.
	 */
	public ControlPanel(NodeInfoPanel p_infoPanel, SearchGraph p_graphSelected) {
		initComponents();
		// Placeholder that updateNodeName searches for in the option labels; it must match the
		// "[nodeName]" text set in initComponents, or the first rename finds nothing to replace.
		m_currentNodeName = "[nodeName]";
		m_currentNodes = new ArrayList<>();
		m_infoPanel = p_infoPanel;
		m_graphSelected = p_graphSelected;
		m_titledControlPanel = new TitledPanel("Control Panel", this);
	}

	/**
	 * Return TitledControlPanel.
	 * 
	 * @return TitledControlPanel
	 */
	public TitledPanel getTitledControlPanel() {
		return m_titledControlPanel;
	}

	private void initComponents() {
		btnGroup = new ButtonGroup();
		rbOnly = new JRadioButton();
		rbRelatedIncl = new JRadioButton();
		rbRelatedExcl = new JRadioButton();
		rbSpecificRelations = new JRadioButton();
		spSpecificRelations = new JScrollPane();
		listSpecificRelations = new JList<String>();
		chkIncluding = new JCheckBox();
		btnAddToSelection = new JButton();

		btnGroup.add(rbOnly);
		rbOnly.setSelected(true);
		rbOnly.setText("Only [nodeName]");
		rbOnly.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbOnly.setEnabled(false);
		rbOnly.setMargin(new Insets(0, 0, 0, 0));

		btnGroup.add(rbRelatedIncl);
		rbRelatedIncl.setText("All related items including [nodeName]");
		rbRelatedIncl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbRelatedIncl.setEnabled(false);
		rbRelatedIncl.setMargin(new Insets(0, 0, 0, 0));

		btnGroup.add(rbRelatedExcl);
		rbRelatedExcl.setText("All related items excluding [nodeName]");
		rbRelatedExcl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbRelatedExcl.setEnabled(false);
		rbRelatedExcl.setMargin(new Insets(0, 0, 0, 0));

		btnGroup.add(rbSpecificRelations);
		rbSpecificRelations.setText("Specific relations");
		rbSpecificRelations.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rbSpecificRelations.setEnabled(false);
		rbSpecificRelations.setMargin(new Insets(0, 0, 0, 0));
		rbSpecificRelations.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(final java.awt.event.ItemEvent evt) {
				rbSpecificRelationsItemStateChanged(evt);
			}
		});

		spSpecificRelations.setEnabled(false);
		spSpecificRelations.setMinimumSize(new java.awt.Dimension(260, 132));

		listSpecificRelations.setEnabled(false);
		spSpecificRelations.setViewportView(listSpecificRelations);

		chkIncluding.setSelected(true);
		chkIncluding.setText("Including [nodeName]");
		chkIncluding.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkIncluding.setEnabled(false);
		chkIncluding.setMargin(new Insets(0, 0, 0, 0));

		btnAddToSelection.setText("Add to search graph");
		btnAddToSelection.setEnabled(false);
		btnAddToSelection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				btnAddToSelectionActionPerformed(evt);
			}
		});

		final org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(rbOnly)
						.addContainerGap(136, Short.MAX_VALUE))
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(rbRelatedIncl)
						.addContainerGap(38, Short.MAX_VALUE))
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(rbRelatedExcl)
						.addContainerGap(34, Short.MAX_VALUE))
				.add(layout
						.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
								.add(rbSpecificRelations)
								.add(layout
										.createSequentialGroup()
										.add(17, 17, 17)
										.add(layout
												.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
												.add(chkIncluding)
												.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
														.add(btnAddToSelection)
														.add(spSpecificRelations,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 210,
																org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
				layout.createSequentialGroup()
						.addContainerGap()
						.add(rbOnly)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(rbRelatedIncl)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(rbRelatedExcl)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(rbSpecificRelations)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(spSpecificRelations, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
								org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(chkIncluding)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(btnAddToSelection).addContainerGap()));
	}

	/**
	 * Action for when 'add to selection' button is pressed.
	 * 
	 * @param evt
	 *            ActionEvent
	 */
	private void btnAddToSelectionActionPerformed(final ActionEvent evt) {
		// With several nodes selected the radio options are ignored and every selected node is
		// added on its own; relation options apply only to a single node.
		if (m_currentNodes.size() > 1) {
			for (int i = 0; i < m_currentNodes.size(); i++) {
				m_graphSelected.addNode(m_currentNodes.get(i));
			}
		} else if (m_currentNodes.size() == 1) {

			final NodeItem currNode = m_currentNodes.get(0);
			if (rbOnly.isSelected()) {
				m_graphSelected.addNode(currNode);
			} else {
				// Incoming edges contribute their source node and outgoing edges their target
				// node, so each neighbour is reached from the far end of the edge. A node linked
				// both ways is passed to addNode twice.
				if (rbRelatedExcl.isSelected()) {
					// Add connected nodes but not the current node.
					Iterator<Edge> inEdges = currNode.inEdges();
					while (inEdges.hasNext()) {
						final Edge edge = inEdges.next();
						m_graphSelected.addNode((NodeItem) edge.getSourceNode());
					}
					Iterator<Edge> outEdges = currNode.outEdges();
					while (outEdges.hasNext()) {
						final Edge edge = outEdges.next();
						m_graphSelected.addNode((NodeItem) edge.getTargetNode());
					}
				} else if (rbRelatedIncl.isSelected()) {
					m_graphSelected.addNode(currNode);
					// Add connected node including the current node.
					Iterator<Edge> inEdges = currNode.inEdges();
					while (inEdges.hasNext()) {
						final Edge edge = inEdges.next();
						m_graphSelected.addNode((NodeItem) edge.getSourceNode());
					}
					Iterator<Edge> outEdges = currNode.outEdges();
					while (outEdges.hasNext()) {
						final Edge edge = outEdges.next();
						m_graphSelected.addNode((NodeItem) edge.getTargetNode());
					}
				} else {
					if (chkIncluding.isSelected()) {
						m_graphSelected.addNode(currNode);
					}
					// Retrieve Selected Relational data.
					final Object[] selectedRelations = listSpecificRelations.getSelectedValues();
					// Determine nodes at the end of edges-labels
					Iterator<Edge> inEdges = currNode.inEdges();
					while (inEdges.hasNext()) {
						final Edge edge = inEdges.next();
						// Edges are matched against the selected list entries by their "label"
						// string, the same field updateRelations used to fill the list.
						if (inArray(selectedRelations, edge.getString("label"))) {
							m_graphSelected.addNode((NodeItem) edge.getSourceNode());
						}
					}
					Iterator<Edge> outEdges = currNode.outEdges();
					while (outEdges.hasNext()) {

						final Edge edge = outEdges.next();
						if (inArray(selectedRelations, edge.getString("label"))) {
							m_graphSelected.addNode((NodeItem) edge.getTargetNode());
						}
					}
				}
			}
		}
	}

	/**
	 * Returns whether given item is inside the given array.
	 * 
	 * @param p_array
	 *            Array.
	 * @param p_item
	 *            Item.
	 * @return Whether item is inside the given array.
	 */
	private boolean inArray(Object[] p_array, Object p_item) {
		boolean retval = false;
		for (int i = 0; i < p_array.length; i++) {
			// Calls equals on the array element, so a null element throws; a null item simply
			// never matches.
			if (p_array[i].equals(p_item)) {
				retval = true;
				break;
			}
		}
		return retval;
	}

	/**
	 * ItemListener when selecting the specific relations option.
	 * 
	 * @param evt
	 *            ItemEvent
	 */
	private void rbSpecificRelationsItemStateChanged(final java.awt.event.ItemEvent evt) {
		// Fired on both select and deselect, so the list and checkbox follow the radio button
		// whichever option the user picks.
		final boolean specificRelations = rbSpecificRelations.isSelected();
		spSpecificRelations.setEnabled(specificRelations);
		listSpecificRelations.setEnabled(specificRelations);
		chkIncluding.setEnabled(specificRelations);
	}

	/**
	 * Enable or disable control element on this panel, based on parameter.
	 * 
	 * @param p_visible
	 *            Whether it should be visible.
	 */
	private void updateControlPanel(final boolean p_visible) {
		// The list scroll pane is enabled here but the list itself and the checkbox stay disabled
		// until the specific relations option is chosen.
		btnAddToSelection.setEnabled(p_visible);
		spSpecificRelations.setEnabled(p_visible);
		rbOnly.setEnabled(p_visible);
		rbRelatedExcl.setEnabled(p_visible);
		rbRelatedIncl.setEnabled(p_visible);
		rbSpecificRelations.setEnabled(p_visible);
		// Resets the options to "Only" with including ticked and clears the relation list, so a
		// new selection never keeps the previous node's choices.
		chkIncluding.setSelected(true);
		rbOnly.setSelected(true);
		listSpecificRelations.setModel(new DefaultListModel<String>());
	}

	/**
	 * Update the radio-buttons and check-boxes to contain the (new) name of the
	 * current nodes.
	 * 
	 * @param p_nodeName
	 *            New name of the current node.
	 */
	private void updateNodeName(final String p_nodeName) {
		// Replaces the previous name at the end of each label rather than the placeholder, so
		// m_currentNodeName must always equal the text now shown; the fixed label words before it
		// stay.
		rbOnly.setText(rbOnly.getText().substring(0, rbOnly.getText().lastIndexOf(m_currentNodeName)) + p_nodeName);
		rbRelatedIncl.setText(rbRelatedIncl.getText().substring(0, rbRelatedIncl.getText().lastIndexOf(m_currentNodeName)) + p_nodeName);
		rbRelatedExcl.setText(rbRelatedExcl.getText().substring(0, rbRelatedExcl.getText().lastIndexOf(m_currentNodeName)) + p_nodeName);
		chkIncluding.setText(chkIncluding.getText().substring(0, chkIncluding.getText().lastIndexOf(m_currentNodeName)) + p_nodeName);
		m_currentNodeName = p_nodeName;
	}

	/**
	 * Update the list of relations based on the provided edges. Relations with
	 * the same label only get added once.
	 * 
	 * 
	 * @param p_edges
	 *            Edges to derive relations from.
	 */
	private void updateRelations(final Iterator<EdgeItem> p_edges) {
		// Duplicate labels are skipped so each relation appears once; for edges labelled a, b, a
		// the list shows a, b.
		final DefaultListModel model = new DefaultListModel<String>();
		while (p_edges.hasNext()) {
			final EdgeItem edge = p_edges.next();
			final String label = edge.getString("label");
			if (!model.contains(label)) {
				model.addElement(label);
			}
		}
		listSpecificRelations.setModel(model);
	}

	/**
	 * Update the current controlpanel based on the given visual item. This item
	 * will be added to the currently selected nodes (which might remain the
	 * same if the group is not a node group or the action requires multiple
	 * simultaneous nodes).
	 * 
	 * @param item
	 *            VisualItem on which the controlpanel will animate.
	 */
	public void update(final VisualItem item) {
		final String group = item.getGroup();
		if ("graph.nodes".equals(group)) {
			final NodeItem currNode = (NodeItem) item;
			m_currentNodes.add(currNode);
			// Only the first selected node drives the options, relation list and info panel, which
			// is then frozen so hovering does not overwrite it.
			if (m_currentNodes.size() == 1) {
				updateControlPanel(true);
				updateNodeName(currNode.getString("name"));
				updateRelations(currNode.edges());
				m_infoPanel.updateInfo(item);
				m_infoPanel.freeze();
			} else {
				updateNodeName("[nodeName]");
				updateControlPanel(false);
				btnAddToSelection.setEnabled(true);
			}
		}
	}

	/**
	 * Reset the controlpanel to the base (unselected-option).
	 */
	public void reset() {
		// Unfreezes the info panel after clearing so it follows hovered nodes again.
		m_currentNodes.clear();
		updateNodeName("[nodeName]");
		updateControlPanel(false);
		m_infoPanel.unfreeze();
	}

}
