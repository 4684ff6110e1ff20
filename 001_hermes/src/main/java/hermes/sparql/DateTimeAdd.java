/*
 * SPARQL function shifting a dateTime forward by an interval string like "3 DAY", parsed by
 * DateTimeInterval.
 */
package hermes.sparql;

import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.function.FunctionBase2;

import java.util.Calendar;

public class DateTimeAdd extends FunctionBase2 {
	@Override
	public NodeValue exec(final NodeValue p_dateTime, final NodeValue p_dateTimeInterval) {
		final Calendar dateTime = p_dateTime.getDateTime().asCalendar();
		final DateTimeInterval interval = new DateTimeInterval(p_dateTimeInterval.getString());
		// Calendar.add clamps the day, so January 31 plus "1 MONTH" gives February's last day.
		dateTime.add(interval.getUnit(), interval.getValue());
		return NodeValue.makeDateTime(dateTime);
	}
}
