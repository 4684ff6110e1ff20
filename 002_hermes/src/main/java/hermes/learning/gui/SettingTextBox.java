package hermes.learning.gui;

import javax.swing.JTextField;

/**
 * Allows the setting of a TextBox.
 */
public class SettingTextBox extends JTextField implements ISettingComponent {

	/**
	 * The name is stored with setName, so getName returns it as the setting's key.
	 */
	public SettingTextBox(String name, String text) {
		super(text);
		setName(name);
	}//end SettingTextBox(String name, String text)

	/**
	 * The raw text is saved unchecked, so callers must parse and validate it.
	 */
	public String getValueString() {
		return this.getText();
	}//end getValueString()

	public void setValueString(String value) {
		this.setText(value);

	}//end setValueString(String value)
}
