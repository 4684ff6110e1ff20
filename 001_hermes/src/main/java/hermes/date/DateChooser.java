package hermes.date;

import hermes.Constants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog in which a date is picked from a month calendar.
 */
public class DateChooser extends JDialog {

	private static final long serialVersionUID = -2963006389390573263L;

	private Calendar m_calendar = Calendar.getInstance();
	private JComboBox m_month = new JComboBox(Constants.MONTHS);
	private JComboBox m_year = new JComboBox();
	/**
	 * Zero rows means as many rows as needed, always seven columns wide.
	 */
	private JPanel m_days = new JPanel(new GridLayout(0, 7));
	/** The chosen date, null while nothing is chosen */
	private Date m_selected;

	public DateChooser(JFrame p_owner, String p_title) {
		super(p_owner, p_title, true);
		for (int year = Constants.FIRST_YEAR; year <= Constants.LAST_YEAR; year++) {
			// Items are Integers, so the cast in the listener and setSelectedItem(int) both match
			// by autoboxing.
			m_year.addItem(year);
		}
		ActionListener monthChanged = new ActionListener() {
			public void actionPerformed(ActionEvent p_event) {
				// The day goes to 1 before the month changes, so 31 January moved to February
				// stays in February instead of rolling over into March.
				m_calendar.set(Calendar.DAY_OF_MONTH, 1);
				m_calendar.set(Calendar.MONTH, m_month.getSelectedIndex());
				m_calendar.set(Calendar.YEAR, (Integer) m_year.getSelectedItem());
				showDays();
			}
		};
		JPanel top = new JPanel(new FlowLayout());
		top.add(m_month);
		top.add(m_year);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p_event) {
				m_selected = null;
				setVisible(false);
			}
		});
		JPanel bottom = new JPanel(new FlowLayout());
		bottom.add(cancel);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(m_days, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		// The listeners are added only after the boxes are filled, so filling them redraws no
		// days.
		m_month.addActionListener(monthChanged);
		m_year.addActionListener(monthChanged);
	}

	/**
	 * Shows the dialog at the month of the given date and waits for a choice.
	 * 
	 * @param p_initial
	 *            the date shown first, or null for today
	 * @return the chosen date, or null when the dialog was cancelled or closed
	 */
	public Date select(Date p_initial) {
		m_calendar.setTime(p_initial == null ? new Date() : p_initial);
		// Cleared so closing the window, not only Cancel, gives null.
		m_selected = null;
		int day = m_calendar.get(Calendar.DAY_OF_MONTH);
		// Read first: choosing the month sets the calendar to the year the year box still shows
		int year = m_calendar.get(Calendar.YEAR);
		m_month.setSelectedIndex(m_calendar.get(Calendar.MONTH));
		m_year.setSelectedItem(year);
		// The box listeners reset the day to 1, so the initial day is put back to be highlighted.
		m_calendar.set(Calendar.DAY_OF_MONTH, day);
		showDays();
		pack();
		setLocationRelativeTo(getOwner());
		// The dialog is modal: this blocks until a day button or Cancel hides it.
		setVisible(true);
		return m_selected;
	}

	/**
	 * Fills the grid with the week day names and one button for each day of the shown month.
	 */
	private void showDays() {
		m_days.removeAll();
		for (String day : Constants.DAYS) {
			JLabel label = new JLabel(day, SwingConstants.CENTER);
			label.setForeground(Constants.WEEK_DAYS_FOREGROUND);
			m_days.add(label);
		}
		Calendar first = (Calendar) m_calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Blank cells fill the columns before the first day; the first column is Sunday, so a
		// month starting on Wednesday (DAY_OF_WEEK 4) gets three.
		for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
			m_days.add(new JLabel());
		}
		for (int day = 1; day <= first.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
			m_days.add(createDayButton(day));
		}
		m_days.revalidate();
		m_days.repaint();
	}

	private JButton createDayButton(final int p_day) {
		final JButton button = new JButton(String.valueOf(p_day));
		button.setBorder(Constants.EMPTY_BORDER);
		// Only the calendar's current day is highlighted; after a month change that is day 1.
		if (p_day == m_calendar.get(Calendar.DAY_OF_MONTH)) {
			button.setForeground(Constants.SELECTED_DAY_FOREGROUND);
			button.setBackground(Constants.SELECTED_DAY_BACKGROUND);
		} else {
			button.setForeground(Constants.DAYS_FOREGROUND);
		}
		button.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent p_event) {
				button.setBorder(Constants.FOCUSED_BORDER);
			}

			public void focusLost(FocusEvent p_event) {
				button.setBorder(Constants.EMPTY_BORDER);
			}
		});
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent p_event) {
				// The calendar holds the shown month and year and the time of the initial date, so
				// only the day changes.
				m_calendar.set(Calendar.DAY_OF_MONTH, p_day);
				m_selected = m_calendar.getTime();
				setVisible(false);
			}
		});
		return button;
	}
}
