package hermes.learning.gui;

/**
 * A setting component is used in the {@link ParameterPanel} to get user selection
 * like fitness evaluators, collectors and other selections.
 */
public interface ISettingComponent 
{
	/**
	 * @return Returns the name of the ISettingComponent
	 */
	public String getName();
	
	/**
	 * @return Returns a simple string representation of the selected value.
	 */
	public String getValueString();
	
	/**
	 * Sets the ISettingComponent properties
	 * @param value The value as a string
	 */
	public void setValueString(String value);
}
