/*
 * Combo box offering four ways to build the initial population of trees. getInitializer always
 * builds a ramped-half-and-half initializer, returns it for the first choice and passes it into
 * the chosen initializer for the other three. The selected index is also the setting string, so
 * the item order must match the switch cases and any stored values.
 */
package hermes.learning.gui;

import hermes.learning.AnnotationManager;
import hermes.learning.core.ClassTriple;
import hermes.learning.creators.CreatorCollection;
import hermes.learning.initialize.GenericInitializer;
import hermes.learning.initialize.ITreeInitializer;
import hermes.learning.initialize.RampedHalfAndHalfInitializer;
import hermes.learning.initialize.RuleGroupBasedInitializer;
import hermes.learning.initialize.WildcardInitializer;

import javax.swing.JComboBox;

public class InitializerComboBox extends JComboBox implements ISettingComponent
{
	private AnnotationManager annotationManager;
	private RuleGroupComboBox rgComboBox;
	
	public InitializerComboBox(String name, AnnotationManager annotationManager, RuleGroupComboBox rgComboBox)
	{
		// Unlike the crossover box, the name is kept as the component's own name.
		setName(name);
		this.rgComboBox = rgComboBox;
		this.annotationManager = annotationManager;
		initializeItems();
	}

	public ITreeInitializer getInitializer(ClassTriple triple, CreatorCollection terminals, CreatorCollection functions, int maxLevels, int maxChildren)
	{
		RampedHalfAndHalfInitializer generalInitializer = new RampedHalfAndHalfInitializer(triple, terminals, functions, maxLevels, maxChildren);
						
		switch (getSelectedIndex())
		{
		case 0: 
			return generalInitializer;
		case 1:
			return new GenericInitializer(triple, generalInitializer, maxLevels, maxChildren, annotationManager);
		case 2:
			return new WildcardInitializer(triple, generalInitializer, maxLevels, maxChildren);
		case 3:
			// The rule group is read from the other combo box at call time, not when this box was
			// built.
			return new RuleGroupBasedInitializer(triple, rgComboBox.getSelectedRuleGroup(), generalInitializer, maxLevels, maxChildren);
		}		
		
		// Reached when nothing is selected (index -1).
		return null;
	}
	
	@Override
	public String getValueString() 
	{	
		return Integer.toString(getSelectedIndex());
	}

	private void initializeItems()
	{
		addItem("Ramped-Half-And-Half");
		addItem("Generic Initializer");
		addItem("Wildcard Initializer");
		addItem("Rule Group Based Initializer");
	}
	
	@Override
	public void setValueString(String value)
	{
		try
		{
			// Non-numeric text or an index outside 0 to 3 is caught and printed, leaving the
			// selection unchanged.
			setSelectedIndex(Integer.valueOf(value));
		}
		catch(Exception e)
		{
			System.err.println("Unable to set intializer, because " + e.getMessage());
		}
	}	
}
