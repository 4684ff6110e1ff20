/*
 * Small form with a label above a text field, used as the body of the dialog that asks for a new
 * rule group's name.
 */
package hermes.learning.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateRuleGroupPanel extends JPanel 
{
	private JLabel nameLabel;
	private JTextField nameTextField;
	
	public CreateRuleGroupPanel() 
	{
		initComponents();
	}
	
	private Component getNameLabel()
	{
		if (nameLabel == null)
			nameLabel = new JLabel("Rule Group Name: ");
		
		return nameLabel;
	}

	private Component getNameTextField()
	{
		if (nameTextField == null)
			nameTextField = new JTextField();
		
		return nameTextField;
	}	
	
	/**
	 * The constructor has already built the field, so this is never null here; it returns the
	 * typed text as is, including an empty string.
	 */
	public String getValue()
	{
		return nameTextField.getText();
	}
	
	private void initComponents()
	{
		setLayout(new BorderLayout());
		
		add(getNameLabel(), BorderLayout.NORTH);		
		add(getNameTextField(), BorderLayout.SOUTH);
	}
}
