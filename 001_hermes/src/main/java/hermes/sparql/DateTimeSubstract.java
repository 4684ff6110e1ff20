/*
 * SPARQL function moving a dateTime backward by an interval string like "3 DAY".
 */
package hermes.sparql;

import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.function.FunctionBase2;

import java.util.Calendar;

public class DateTimeSubstract extends FunctionBase2 {
	
	@Override
	public NodeValue exec(final NodeValue p_dateTime, final NodeValue p_dateTimeInterval) {
		final Calendar dateTime = p_dateTime.getDateTime().asCalendar();
		final DateTimeInterval interval = new DateTimeInterval(p_dateTimeInterval.getString());
		// Negating the amount reuses Calendar.add; "1 WEEK" becomes -7 days, and "-1 DAY" moves
		// forward.
		dateTime.add(interval.getUnit(), (-interval.getValue()));
		return NodeValue.makeDateTime(dateTime);
	}
}
