/*
 * Turns a "<number> <UNIT>" string, once at construction, into a Calendar field and amount that
 * the add and subtract functions pass to Calendar.add.
 */
package hermes.sparql;

import java.util.Calendar;

public class DateTimeInterval {
	int m_value;
	int m_unit;
	
	public DateTimeInterval(final String p_interval) {
		convertStringToInterval(p_interval);
	}

	// Parses "<number> <UNIT>" into a Calendar field and an amount
	private void convertStringToInterval(final String p_interval) {		
		// The number is the text before the first space, sign allowed; without a space substring
		// throws.
		m_value = Integer.parseInt(p_interval.substring(0, p_interval.indexOf(" ")));
		// Unit matching is exact, so "2 day" or a double space is refused.
		final String unit = p_interval.substring(p_interval.indexOf(" ") + 1);

		
		// An unrecognised unit is refused.
		if ("MICROSECOND".equals(unit)) {
			// Calendar has no microsecond field; milliseconds are used
			m_unit = Calendar.MILLISECOND;
		} else if ("SECOND".equals(unit)) {
			m_unit = Calendar.SECOND;
		} else if ("MINUTE".equals(unit)) {
			m_unit = Calendar.MINUTE;
		} else if ("HOUR".equals(unit)) {
			m_unit = Calendar.HOUR_OF_DAY;
		} else if ("DAY".equals(unit)) {
			m_unit = Calendar.DATE;
		} else if ("WEEK".equals(unit)) {
			m_unit = Calendar.DATE;
			// Weeks become days: "2 WEEK" gives DATE with 14.
			m_value *= 7;
		} else if ("MONTH".equals(unit)) {
			m_unit = Calendar.MONTH;
		} else if ("QUARTER".equals(unit)) {
			m_unit = Calendar.MONTH;
			// Quarters become months: "2 QUARTER" gives MONTH with 6.
			m_value *= 3;
		} else if ("YEAR".equals(unit)) {
			m_unit = Calendar.YEAR;
		} else {
			throw new IllegalArgumentException("Unknown unit: " + unit);
		}
	}

	protected int getUnit() {
		return m_unit;
	}

	protected int getValue() {
		return m_value;
	}
	
	
	
}
