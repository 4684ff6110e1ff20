package hermes.learning.gui;

import hermes.extraction.entity.Concept;
import hermes.extraction.matcher.OntologyCommunicator;

import javax.swing.JComboBox;

public class ConceptComboBox extends JComboBox implements ISettingComponent
{
	private static final long serialVersionUID = 7867023341909411008L;

	public ConceptComboBox()
	{
		initialize();
	}

	/**
	 * Index 0 holds the blank entry added first, so selecting it means no concept.
	 */
	public Concept getSelectedConcept()
	{
		// Empty entry selected? Return null then!
		if (getSelectedIndex() == 0)
			return null;
		return (Concept)getSelectedItem();
	}

	@Override
	public String getValueString()
	{
		// This component stores no setting, so it returns null and setValueString does nothing.
		return null;
	}

	private void initialize()
	{
		// Add empty entry
		addItem("");

		// Load all concepts and add them to the combo box
		for(Concept c : OntologyCommunicator.getAllClasses())
			addItem(c);
	}

	@Override
	public void setValueString(String value) 
	{
	}
}
