package hermes.learning.gui;

import hermes.extraction.matcher.OntologyCommunicator;
import hermes.learning.core.ClassTriple;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combobox for the class triples.
 *
 */
public class TripleComboBox extends JComboBox implements ISettingComponent
{
	
	/** All triples. */
	private ArrayList<ClassTriple> _triples;

	/**
	 * Basic constructor.
	 *
	 * @param name defines the name of the combobox
	 */
	public TripleComboBox(String name)
	{
		super();
		setName(name);
		initialize();
	}

	/**
	 * Getter for the selected triple.
	 *
	 * @return the selected triple
	 */
	public ClassTriple getSelectedTriple()
	{
		if (getSelectedItem() != null)
		{
			return (ClassTriple) getSelectedItem();
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see hermes.learning.gui.ISettingComponent#getValueString()
	 */
	@Override
	public String getValueString()
	{
		if (getSelectedItem() != null)
		{
			ClassTriple selectedItem = (ClassTriple) getSelectedItem();
			return selectedItem.toString();
		}

		return null;
	}

	/**
	 * Initializes the internal variables.
	 */
	private void initialize()
	{
		// Object property triples are listed before data property triples; the index order follows
		// these two calls.
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		// add the object property triples
		ArrayList<ClassTriple> objectProperties = OntologyCommunicator.getAllObjectPropertyTriples();
		for (ClassTriple c : objectProperties)
		{
			model.addElement(c);
		}

		// add the data property triples
		ArrayList<ClassTriple> dataProperties = OntologyCommunicator.getAllDataPropertyTriples();
		for (ClassTriple c : dataProperties)
		{
			model.addElement(c);
		}

		// set the model
		this.setModel(model);
	}

	/* (non-Javadoc)
	 * @see hermes.learning.gui.ISettingComponent#setValueString(java.lang.String)
	 */
	@Override
	public void setValueString(String value)
	{
		// check if valid
		if (value == null || value.equals(""))
		{
			return;
		}

		boolean found = false;
		// Stops at the first triple whose text matches the value; if none matches, the current
		// selection stays as it is.
		for (int i = 0; i < this.getModel().getSize() && !found; i++)
		{
			ClassTriple triple = (ClassTriple) this.getModel().getElementAt(i);

			// A match depends on ClassTriple.toString, which is also what getValueString stores.
			if (triple.toString().equals(value))
			{
				this.setSelectedIndex(i);
				found = true;
			}
		}
	}
}
