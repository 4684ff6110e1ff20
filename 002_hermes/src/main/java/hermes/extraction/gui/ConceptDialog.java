package hermes.extraction.gui;

import hermes.extraction.entity.Concept;
import hermes.extraction.matcher.OntologyCommunicator;

import java.awt.BorderLayout;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The content of the dialog that picks a concept of the knowledge base, a class or an individual,
 * for a rule. A name can also be typed.
 */
@SuppressWarnings("serial")
public class ConceptDialog extends JPanel {

	private JComboBox<String> m_conceptComboBox;

	public ConceptDialog() {
		super(new BorderLayout(5, 5));
		// Sorted regardless of case. Names that differ only in case keep one entry, the first
		// added, and classes are added before instances.
		TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (Concept concept : OntologyCommunicator.getAllClasses()) {
			names.add(concept.getValue());
		}
		for (Concept concept : OntologyCommunicator.getAllInstances()) {
			names.add(concept.getValue());
		}
		m_conceptComboBox = new JComboBox<String>(names.toArray(new String[names.size()]));
		// Editable, so a name not in the list can be typed.
		m_conceptComboBox.setEditable(true);
		add(new JLabel("Concept:"), BorderLayout.WEST);
		add(m_conceptComboBox, BorderLayout.CENTER);
	}

	/**
	 * The component to show in the dialog.
	 */
	public JPanel getComponent() {
		return this;
	}

	/**
	 * The name of the chosen concept, as it is written in a rule.
	 */
	public String getConceptValue() {
		Object value = m_conceptComboBox.getSelectedItem();
		// No selection gives "", and typed text is trimmed.
		return (value == null) ? "" : value.toString().trim();
	}
}
