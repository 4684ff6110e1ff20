package hermes.learning.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GUI component that allows to control a numeric setting with a slider.
 *
 */
public class SliderParameter extends JPanel implements ISettingComponent
{
	
	/** Default value of the parameter. */
	private double defaultValue;

	/** Label of the parameter. */
	private JLabel label;

	/** Selector for the parameter. */
	private JSlider slider;

	/** Textual representation of the value. */
	private JTextField textField;

	/** Title for the parameter. */
	private String title;

	/**
	 * Basic constructor.
	 *
	 * @param name name of the parameter
	 * @param title title for the parameter
	 * @param defaultValue default value of the parameter
	 */
	public SliderParameter(String name, String title, double defaultValue)
	{
		// The name is set before anything else so a caller can look this component up by name
		// straight after construction.
		this.setName(name);
		this.title = title;
		this.defaultValue = defaultValue;
		this.setPreferredSize(new Dimension(60, 200));
		initComponents();
	}

	/**
	 * Getter for the label.
	 *
	 * @return the label
	 */
	private JLabel getLabel()
	{
		if (label == null)
		{
			label = new JLabel(title);
			label.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return label;
	}

	/**
	 * Getter for the slider.
	 *
	 * @return the slider
	 */
	private JSlider getSlider()
	{
		if (slider == null)
		{
			// The slider works in hundredths: a default of 0.35 starts the knob at 35, and the
			// range 0 to 100 covers values 0.0 to 1.0.
			slider = new JSlider(JSlider.VERTICAL, 0, 100, (int) Math.round(defaultValue * 100));
			slider.setMajorTickSpacing(10);
			slider.setMinorTickSpacing(5);
			slider.setPaintTicks(true);
			slider.addChangeListener(new ChangeListener()
			{
				@Override
				public void stateChanged(ChangeEvent e)
				{
					// Keeps the read-only text field in step with the knob, showing the value in
					// the 0.0 to 1.0 scale rather than the raw position.
					getTextField().setText(Double.toString(getValue()));
				}
			});
		}

		return slider;
	}

	/**
	 * Getter for the text field.
	 *
	 * @return the text field
	 */
	private JTextField getTextField()
	{
		if (textField == null)
		{
			// Shows the default as given, so before the first move the text may hold more decimals
			// than the slider can represent.
			textField = new JTextField(Double.toString(defaultValue));
			textField.setEditable(false);
			textField.setHorizontalAlignment(SwingConstants.CENTER);
		}

		return textField;
	}

	/**
	 * Getter for the value.
	 *
	 * @return the value
	 */
	public double getValue()
	{
		// Converts the integer position back to the 0.0 to 1.0 scale, e.g. position 35 gives 0.35.
		return (getSlider().getValue() / 100.0);
	}

	/* (non-Javadoc)
	 * @see hermes.learning.gui.ISettingComponent#getValueString()
	 */
	@Override
	public String getValueString()
	{
		// The stored form is the raw position in hundredths ("35"), not the value from getValue
		// ("0.35"); setValueString expects the same form.
		return Integer.toString(getSlider().getValue());
	}

	/**
	 * Initializes the class variables.
	 */
	private void initComponents()
	{
		this.setLayout(new BorderLayout());
		this.add(getLabel(), BorderLayout.NORTH);
		this.add(getSlider(), BorderLayout.CENTER);
		this.add(getTextField(), BorderLayout.SOUTH);
	}

	/* (non-Javadoc)
	 * @see hermes.learning.gui.ISettingComponent#setValueString(java.lang.String)
	 */
	@Override
	public void setValueString(String value)
	{
		// Integer.valueOf throws NumberFormatException on text such as "0.35" or an empty string.
		getSlider().setValue(Integer.valueOf(value));
	}
}
