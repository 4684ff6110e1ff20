package hermes.extraction.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The content of the dialog that asks how often the element before it may be repeated: at least
 * a minimum and at most a maximum number of times.
 */
@SuppressWarnings("serial")
public class RangeDialog extends JPanel {

	private JSpinner m_minimumSpinner;
	private JSpinner m_maximumSpinner;

	public RangeDialog() {
		super(new FlowLayout(FlowLayout.LEFT));
		// Minimum 0 to 99, maximum 1 to 99, both in steps of 1.
		m_minimumSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
		m_maximumSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
		add(new JLabel("Minimum:"));
		add(m_minimumSpinner);
		add(new JLabel("Maximum:"));
		add(m_maximumSpinner);
	}

	/**
	 * The component to show in the dialog.
	 */
	public JPanel getComponent() {
		return this;
	}

	/**
	 * The range as it is written in a rule, for example "{0,3}".
	 */
	public String getRange() {
		// The defaults give "{0,1}".
		return "{" + m_minimumSpinner.getValue() + "," + m_maximumSpinner.getValue() + "}";
	}
}
