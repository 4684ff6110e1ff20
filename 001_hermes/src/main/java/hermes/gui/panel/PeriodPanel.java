package hermes.gui.panel;

import hermes.Constants;
import hermes.GUIController;
import hermes.date.DateButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel where a user may set some additional details for a search, like a
 * period constraint. This component is one of the GUI components.
 */
public class PeriodPanel extends TitledPanel {

    private static final long serialVersionUID = -6830221569400341117L;
    /**
     * The logger is transient, so it is recreated in readObject after deserialization; without
     * that it would be null there.
     */
    private transient Log log = LogFactory.getLog(getClass());

    private DateButton m_startDateButton, m_endDateButton;
    private JComboBox m_predefinedDates, m_predefinedTimes;
    private TimePanel m_startTime, m_endTime;
    private JRadioButton m_rbNoPeriodConstraint,
            m_rbPredefTimeConstraint, m_rbSpecTimeConstraint,
            m_rbPredefDateConstraint, m_rbSpecDateConstraint;
    private ButtonGroup m_periodButtonGroup;
    private JButton m_getNews;
    private JPanel m_panel;

    /**
     * Transient, so after deserialization this is null until set again, and pressing "Get news"
     * would then fail.
     */
    private transient GUIController m_gui;

    public PeriodPanel(GUIController p_gui) {
        super("Time Constraint Panel");
        setBackgroundColorGray();
        m_gui = p_gui;
        m_panel = new JPanel(new GridBagLayout());

        m_startDateButton = new DateButton();
        m_startDateButton.setEnabled(false);
        m_endDateButton = new DateButton();
        m_endDateButton.setEnabled(false);
        m_startTime = new TimePanel();
        m_startTime.setEnabled(false);
        m_endTime = new TimePanel();
        m_endTime.setEnabled(false);

        m_rbNoPeriodConstraint = new JRadioButton("No period constraint", true);
        m_rbPredefTimeConstraint = new JRadioButton(
                "Predefined time constraint");
        m_rbPredefTimeConstraint.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                m_rbPredefTimeConstraintItemStateChanged(evt);
            }
        });
        m_rbSpecTimeConstraint = new JRadioButton("Specific time constraint");
        m_rbSpecTimeConstraint.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                m_rbSpecTimeConstraintItemStateChanged(evt);
            }
        });
        m_rbPredefDateConstraint = new JRadioButton(
                "Predefined date constraint");
        m_rbPredefDateConstraint.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                m_rbPredefDateConstraintItemStateChanged(evt);
            }
        });
        m_rbSpecDateConstraint = new JRadioButton("Specific date constraint");
        m_rbSpecDateConstraint.addItemListener(new java.awt.event.ItemListener() {

            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                m_rbSpecDateConstraintItemStateChanged(evt);
            }
        });

        m_getNews = new JButton("Get news");
        m_getNews.setEnabled(false);
        m_getNews.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_getNewsActionPerformed(evt);
            }
        });

        initPredefinedDates();
        initPredefinedTimes();
        initButtonGroup();
        initPanel();
        setContent(m_panel);
        initComponents();
    }

    /**
     * Builds the type code 0 to 4 and the matching value, then hands both to the controller. Only
     * one branch runs because the radio buttons share a ButtonGroup; the final else therefore
     * means the specific date constraint.
     */
    private void m_getNewsActionPerformed(java.awt.event.ActionEvent evt) {
        Object periodConstraintValue = null;
        int periodConstraintType;

        // Check, which radio button is selected.
        // Depending on the type there might be entered different details in the
        // different combo boxes or spinners.

        // No period constraint is wanted
        if (m_rbNoPeriodConstraint.isSelected()) {
            periodConstraintType = Constants.NO_PERIOD_CONSTRAINT;
        } else if (m_rbPredefTimeConstraint.isSelected()) {
            // Predefined time constraint is wanted
            periodConstraintType = Constants.PREDEF_TIME_CONSTRAINT;
            // Codes 0 to 3 follow the order of the items in initPredefinedTimes; renaming an item
            // without changing this string leaves the value null.
            if (("past hour").equals(m_predefinedTimes.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_HOUR;
            } else if (("past two hours").equals(m_predefinedTimes.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_TWO_HOURS;
            } else if (("past six hours").equals(m_predefinedTimes.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_SIX_HOURS;
            } else if (("past twelve hours").equals(m_predefinedTimes.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_TWELVE_HOURS;
            }
        } else if (m_rbSpecTimeConstraint.isSelected()) {
            // Specific time constraint is wanted
            periodConstraintType = Constants.SPECIFIC_TIME_CONSTRAINT;
            // Starts from the current date and time, so only hour and minute come from the
            // spinners; seconds stay as they are now and the date is today. A start of 08:30 today
            // gives something like today's date with T08:30 and the current seconds.
            GregorianCalendar startCalendar = new GregorianCalendar();
            startCalendar.set(GregorianCalendar.HOUR_OF_DAY,
                    m_startTime.getHours());
            startCalendar.set(GregorianCalendar.MINUTE,
                    m_startTime.getMinutes());

            GregorianCalendar endCalendar = new GregorianCalendar();
            endCalendar.set(GregorianCalendar.HOUR_OF_DAY, m_endTime.getHours());
            endCalendar.set(GregorianCalendar.MINUTE, m_endTime.getMinutes());

            // Either string can be null if the DatatypeFactory cannot be created; the controller
            // gets that null.
            periodConstraintValue = new String[] {
                    calendar2XMLDateTime(startCalendar),
                    calendar2XMLDateTime(endCalendar) };
        } else if (m_rbPredefDateConstraint.isSelected()) {
            // Predefined date constraint is wanted
            periodConstraintType = Constants.PREDEF_DATE_CONSTRAINT;
            // Codes 0 to 6 follow the order of the items in initPredefinedDates; a label that
            // matches no string leaves the value null.
            if (("past day").equals(m_predefinedDates.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_DAY;
            } else if (("past week").equals(m_predefinedDates.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_WEEK;
            } else if (("past two weeks").equals(m_predefinedDates.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_TWO_WEEKS;
            } else if (("past month").equals(m_predefinedDates.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_MONTH;
            } else if (("past quarter").equals(m_predefinedDates.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_QUARTER;
            } else if (("past half year").equals(m_predefinedDates.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_HALF_YEAR;
            } else if (("past year").equals(m_predefinedDates.getSelectedItem())) {
                periodConstraintValue = Constants.PAST_YEAR;
            }
        } else {
            // Specific date constraint is wanted
            periodConstraintType = Constants.SPECIFIC_DATE_CONSTRAINT;
            // The start date is taken at 00:00 and the end date at 23:59, so both whole days are
            // covered.
            periodConstraintValue = new String[] {
                    dateToXMLDateTime(m_startDateButton.getDate(), false),
                    dateToXMLDateTime(m_endDateButton.getDate(), true) };
        }

        // Let the controller proceed by generating the complete search
        // parameter and starting the search with it.
        m_gui.generateResult(periodConstraintType, periodConstraintValue);
    }

    /**
     * Takes a Date and transforms its date, set to the start or the end of
     * that day, to the corresponding format needed for the searchParameter.
     * 
     * @param p_date
     *            The date to transform.
     * @param p_endOfDay
     *            If true the time is set to 23:59, otherwise to 00:00.
     * @return The corresponding String representing the XMLDateTime.
     */
    private String dateToXMLDateTime(Date p_date, boolean p_endOfDay) {
        // Returns null when the factory cannot be created; the error is only logged.
        String xmlDateTime = null;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(p_date);
        try {
            // Setup the DateTimeFactory need to do the transformations
            DatatypeFactory factory = DatatypeFactory.newInstance();

            // Calendar months count from 0, XML months from 1, hence the +1: January is 0 and
            // becomes 1. The last argument is the local timezone offset in minutes; the
            // milliseconds are set to 0.
            XMLGregorianCalendar xmlCalendar = factory.newXMLGregorianCalendar(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    p_endOfDay ? 23 : 0, p_endOfDay ? 59 : 0, 0, 0,
                    calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 60000);
            xmlDateTime = xmlCalendar.toXMLFormat();
        } catch (DatatypeConfigurationException dce) {
            log.error(dce);
        }
        return xmlDateTime;
    }

    /**
     * Takes a GregorianCalendar and transforms its content of date and time to
     * the corresponding format needed for the searchParameter.
     * 
     * @param p_calendar
     *            GregorianCalendar with a predefined date and time.
     * @return The corresponding String representing the XMLDateTime.
     */
    private String calendar2XMLDateTime(GregorianCalendar p_calendar) {
        // Same conversion as dateToXMLDateTime, but the hour, minute and second come from the
        // calendar itself. It also returns null when the factory fails.
        String xmlDateTime = null;
        try {
            // Setup the DateTimeFactory need to do the transformations
            DatatypeFactory factory = DatatypeFactory.newInstance();

            // The +1 turns the 0-based Calendar month into the 1-based XML month. The timezone
            // offset is again the local one, in minutes.
            XMLGregorianCalendar xmlCalendar = factory.newXMLGregorianCalendar(
                    p_calendar.get(Calendar.YEAR),
                    p_calendar.get(Calendar.MONTH) + 1,
                    p_calendar.get(Calendar.DAY_OF_MONTH),
                    p_calendar.get(Calendar.HOUR_OF_DAY),
                    p_calendar.get(Calendar.MINUTE),
                    p_calendar.get(Calendar.SECOND), 0,
                    p_calendar.getTimeZone().getOffset(p_calendar.getTimeInMillis()) / 60000);
            xmlDateTime = xmlCalendar.toXMLFormat();
        } catch (DatatypeConfigurationException dce) {
            log.error(dce);
        }
        return xmlDateTime;
    }

    /**
     * Listener method for the radio button - predefined time constraint - item
     * state changed event. Sets the corresponding combo box to enabled or
     * disabled, depending on the selection
     * 
     * @param evt
     *            Event when item in m_rbPredefTimeConstraint has changed.
     */
    private void m_rbPredefTimeConstraintItemStateChanged(
            java.awt.event.ItemEvent evt) {
        // Runs for both selection and deselection, so the combo box turns off again when another
        // radio button is chosen.
        boolean predefinedTimeConstraint = m_rbPredefTimeConstraint.isSelected();
        m_predefinedTimes.setEnabled(predefinedTimeConstraint);
    }

    /**
     * Listener method for the radio button - specific time constraint - item
     * state changed event. Sets the corresponding spinners to enabled or
     * disabled, depending on the selection
     * 
     * @param evt
     *            Event when item in m_rbSpecTimeConstraint has changed.
     */
    private void m_rbSpecTimeConstraintItemStateChanged(
            java.awt.event.ItemEvent evt) {
        boolean specTimeConstraint = m_rbSpecTimeConstraint.isSelected();
        m_startTime.setEnabled(specTimeConstraint);
        m_endTime.setEnabled(specTimeConstraint);
    }

    /**
     * Listener method for the radio button - predefined date constraint - item
     * state changed event. Sets the corresponding combo box to enabled or
     * disabled, depending on the selection
     * 
     * @param evt
     *            Event when item in m_rbPredefDateConstraint has changed.
     */
    private void m_rbPredefDateConstraintItemStateChanged(
            java.awt.event.ItemEvent evt) {
        boolean predefinedDateConstraint = m_rbPredefDateConstraint.isSelected();
        m_predefinedDates.setEnabled(predefinedDateConstraint);
    }

    /**
     * Listener method for the radio button - specific date constraint - item
     * state changed event. Sets the corresponding date buttons to enabled or
     * disabled, depending on the selection
     * 
     * @param evt
     *            Event when item in m_rbSpecDateConstraint has changed.
     */
    private void m_rbSpecDateConstraintItemStateChanged(
            java.awt.event.ItemEvent evt) {
        boolean specDateConstraint = m_rbSpecDateConstraint.isSelected();
        m_startDateButton.setEnabled(specDateConstraint);
        m_endDateButton.setEnabled(specDateConstraint);
    }

    /**
     * Adds the radio buttons to the a ButtonGroup.
     */
    private void initButtonGroup() {
        // Grouping makes the five options mutually exclusive, which m_getNewsActionPerformed
        // depends on. Because of the grouping, deselecting one button fires its listener and its
        // inputs are disabled.
        m_periodButtonGroup = new ButtonGroup();
        m_periodButtonGroup.add(m_rbNoPeriodConstraint);
        m_periodButtonGroup.add(m_rbPredefTimeConstraint);
        m_periodButtonGroup.add(m_rbSpecTimeConstraint);
        m_periodButtonGroup.add(m_rbPredefDateConstraint);
        m_periodButtonGroup.add(m_rbSpecDateConstraint);
    }

    /**
     * Initializes the JComboBox m_predefinedDates and adds the items.
     */
    private void initPredefinedDates() {
        // The item order defines the codes 0 to 6 sent by m_getNewsActionPerformed, and the
        // strings must match those compared there.
        m_predefinedDates = new JComboBox();
        // Add elements to comboBox
        m_predefinedDates.addItem("past day");
        m_predefinedDates.addItem("past week");
        m_predefinedDates.addItem("past two weeks");
        m_predefinedDates.addItem("past month");
        m_predefinedDates.addItem("past quarter");
        m_predefinedDates.addItem("past half year");
        m_predefinedDates.addItem("past year");

        m_predefinedDates.setEnabled(false);
    }

    /**
     * Initializes the JComboBox m_predefinedTimes and adds the items.
     */
    private void initPredefinedTimes() {
        // The item order defines the codes 0 to 3, and the labels must equal the strings compared
        // in m_getNewsActionPerformed.
        m_predefinedTimes = new JComboBox();

        // Add elements to comboBox
        m_predefinedTimes.addItem("past hour");
        m_predefinedTimes.addItem("past two hours");
        m_predefinedTimes.addItem("past six hours");
        m_predefinedTimes.addItem("past twelve hours");

        m_predefinedTimes.setEnabled(false);
    }

    /**
     * Initializes the panel and adds the components to it using a
     * GridBagLayout.
     */
    private void initPanel() {
        // One constraints object is reused, so every field not reset carries over to later rows.
        // gridwidth is 2 for full-width rows and 1 for label/value pairs. The left inset is 10 for
        // radio buttons and 30 for their inputs.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 10, 10, 10);
        constraints.gridwidth = 2;
        m_panel.add(m_rbNoPeriodConstraint, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 10, 0, 10);
        m_panel.add(m_rbPredefTimeConstraint, constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets = new Insets(0, 30, 10, 10);
        m_panel.add(m_predefinedTimes, constraints);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.insets = new Insets(0, 10, 0, 10);
        m_panel.add(m_rbSpecTimeConstraint, constraints);

        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(0, 30, 10, 10);
        m_panel.add(new JLabel("Start time"), constraints);

        constraints.gridx = 1;
        constraints.gridy = 4;
        m_panel.add(m_startTime, constraints);

        constraints.gridx = 0;
        constraints.gridy = 5;
        m_panel.add(new JLabel("End time"), constraints);

        constraints.gridx = 1;
        constraints.gridy = 5;
        m_panel.add(m_endTime, constraints);

        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.gridwidth = 2;
        constraints.insets = new Insets(0, 10, 0, 10);
        m_panel.add(m_rbPredefDateConstraint, constraints);

        constraints.gridx = 0;
        constraints.gridy = 7;
        constraints.insets = new Insets(0, 30, 10, 10);
        m_panel.add(m_predefinedDates, constraints);

        constraints.gridx = 0;
        constraints.gridy = 8;
        constraints.insets = new Insets(0, 10, 0, 10);
        m_panel.add(m_rbSpecDateConstraint, constraints);

        constraints.gridx = 0;
        constraints.gridy = 9;
        constraints.gridwidth = 1;
        constraints.insets = new Insets(0, 30, 10, 10);
        m_panel.add(new JLabel("Start date"), constraints);

        constraints.gridx = 1;
        constraints.gridy = 9;
        m_panel.add(m_startDateButton, constraints);

        constraints.gridx = 0;
        constraints.gridy = 10;
        m_panel.add(new JLabel("End date"), constraints);

        constraints.gridx = 1;
        constraints.gridy = 10;
        m_panel.add(m_endDateButton, constraints);

        constraints.gridx = 0;
        constraints.gridy = 11;
        constraints.gridwidth = 2;
        // The anchor changes only here, for the last row, so the button is centered while the rows
        // above start at the leading edge.
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 10, 10, 10);
        m_panel.add(m_getNews, constraints);
    }

    /**
     * Sets the button - get news - to enabled or disabled, depending on the
     * argument p_enabled.
     * 
     * @param p_enabled
     *            The enabled setting of the button will have this argument.
     */
    public void setGetNewsButtonEnabled(boolean p_enabled) {
        m_getNews.setEnabled(p_enabled);
    }

    /**
     * Restores the transient logger, which default deserialization leaves null.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
        log = LogFactory.getLog(getClass());
    }
}
