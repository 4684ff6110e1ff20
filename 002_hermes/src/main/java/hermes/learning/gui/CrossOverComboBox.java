/*
 * Combo box offering the two crossover operators as a setting. The selected index picks which
 * operator getCrossOverOperator builds around the given tree and node selectors, and the same
 * index, as text, is the stored setting value.
 */
package hermes.learning.gui;

import hermes.learning.operators.crossover.CrossOverOperator;
import hermes.learning.operators.crossover.OneChildCrossOverOperator;
import hermes.learning.operators.crossover.TwoChildCrossOverOperator;
import hermes.learning.selection.INodeSelector;
import hermes.learning.selection.ITreeSelector;

import javax.swing.JComboBox;

public class CrossOverComboBox extends JComboBox implements ISettingComponent 
{
	private String name;
	
	public CrossOverComboBox(String name)
	{
		this.name = name;
		
		initializeItems();
	}
	
	private void initializeItems()
	{
		addItem("One Child Crossover");
		addItem("Two Child Crossover");
	}

	public CrossOverOperator getCrossOverOperator(ITreeSelector treeSelector, INodeSelector nodeSelector)
	{
		switch (getSelectedIndex())
		{
		case 0:
			return new OneChildCrossOverOperator(treeSelector, nodeSelector);
		case 1:
			return new TwoChildCrossOverOperator(treeSelector, nodeSelector);
		// Reached when nothing is selected (index -1), so callers get null.
		default:
			return null;
		}		
	}	
	
	/**
	 * Returns the name given to the constructor rather than the component name, which this class
	 * never sets.
	 */
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public String getValueString() 
	{
		return Integer.toString(getSelectedIndex());
	}
	
	@Override
	public void setValueString(String value) 
	{
		// Non-numeric text or an out-of-range index throws here and is only printed, so the
		// previous selection stays.
		try
		{
			setSelectedIndex(Integer.valueOf(value));
		}
		catch(Exception e)
		{
			System.err.println("Unable to set intializer, because " + e.getMessage());
		}
	}
}
