package hermes.gui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The TimePanel shows two spinners, one for the hours, one for the minutes.
 */
public class TimePanel extends JPanel {

    private static final long serialVersionUID = 772295058494127349L;

    /**
     * Package-private rather than private, so other classes in this package can reach the spinners
     * directly.
     */
    JSpinner m_hours, m_minutes;

    /**
     * Constructor for the TimePanel. The GridBagLayout is used as layout
     * manager. Calls the initComponents() method.
     * 
     */
    public TimePanel() {
        super(new GridBagLayout());
        initComponents();
    }

    /**
     * Initializes the spinners for the hours and minutes and adds them to the
     * panel using a GridBagLayout.
     */
    private void initComponents() {
        GridBagConstraints constraints = new GridBagConstraints();

        // The model bounds the values to 0..23 hours and 0..59 minutes, so getHours and getMinutes
        // always return valid values for Calendar.set.
        m_hours = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
        m_minutes = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

        constraints.gridx = 0;
        constraints.gridy = 0;
        add(m_hours, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        add(new JLabel("  :  "), constraints);

        constraints.gridx = 2;
        constraints.gridy = 0;
        add(m_minutes, constraints);
    }

    /**
     * Enables or disables the panel. If disabled, the user cannot interact with
     * this panel directly.
     * 
     * @param p_enable
     *            If set to true the panel will be enabled, if it is set to
     *            false the panel will be disabled.
     */
    @Override
    public void setEnabled(boolean p_enable) {
        // Only the spinners are switched; super.setEnabled is not called, so the panel itself
        // keeps its own enabled state.
        m_hours.setEnabled(p_enable);
        m_minutes.setEnabled(p_enable);
    }

    /**
     * @return Returns the selected hours in the panel as integer.
     */
    protected int getHours() {
        // The cast holds because SpinnerNumberModel was built with Integer arguments, so its
        // values are Integers.
        return ((Integer) m_hours.getValue()).intValue();
    }

    /**
     * @return Returns the selected minutes in the panel as integer.
     */
    protected int getMinutes() {
        return ((Integer) m_minutes.getValue()).intValue();
    }

}
