package hermes.extraction.gui;

import hermes.extraction.entity.Concept;
import hermes.extraction.matcher.OntologyCommunicator;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Form for a new knowledge-base concept: its name, the class it is an instance of and its
 * synonyms, separated by commas. It is shown as the message of an option dialog.
 */
@SuppressWarnings("serial")
public class NewConceptDialog extends JPanel {

	private JTextField m_nameField;
	private JComboBox m_typeComboBox;
	private JTextField m_synonymsField;

	public NewConceptDialog() {
		// Three rows of two columns: each label, then its field.
		super(new GridLayout(3, 2, 5, 5));
		m_nameField = new JTextField(20);
		m_typeComboBox = new JComboBox();
		// Only classes are offered, because the choice is the type of the new concept.
		for (Concept concept : OntologyCommunicator.getAllClasses()) {
			m_typeComboBox.addItem(concept.getValue());
		}
		m_synonymsField = new JTextField(20);
		add(new JLabel("Name:"));
		add(m_nameField);
		add(new JLabel("Type of:"));
		add(m_typeComboBox);
		add(new JLabel("Synonyms (comma separated):"));
		add(m_synonymsField);
	}

	/**
	 * The name typed, trimmed; it becomes the local name of the concept's uri.
	 */
	public String getConceptName() {
		return m_nameField.getText().trim();
	}

	/**
	 * The local name of the chosen class, or "" when there is none.
	 */
	public String getTypeOf() {
		Object type = m_typeComboBox.getSelectedItem();
		// With no classes there is no selection, which gives "".
		return (type == null) ? "" : type.toString();
	}

	/**
	 * The synonyms typed, trimmed, without empty entries.
	 */
	public String[] getSynonyms() {
		ArrayList<String> synonyms = new ArrayList<String>();
		// For example, " a, ,b " gives ["a", "b"]; an empty field gives an empty array.
		for (String synonym : m_synonymsField.getText().split(",")) {
			if (synonym.trim().length() > 0) {
				synonyms.add(synonym.trim());
			}
		}
		return synonyms.toArray(new String[synonyms.size()]);
	}
}
