/*
 * A no-argument SPARQL function returning today's calendar date, taken from the current time in
 * the JVM default timezone.
 */
package hermes.sparql;

import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.function.FunctionBase0;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class CurrentDate extends FunctionBase0 {

	@Override
	public NodeValue exec() {
		
		// Format today's date in the default timezone
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getDefault());
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		String dateString = sdf.format(cal.getTime());
		
		// The yyyy-MM-dd string has no time or zone, so the value is a plain date.
		return NodeValue.makeDate(dateString);
	}
}
