/*
 * A no-argument SPARQL function returning the current date and time, with the JVM default
 * timezone, as an xsd:dateTime.
 */
package hermes.sparql;

import com.hp.hpl.jena.sparql.expr.NodeValue;
import com.hp.hpl.jena.sparql.function.FunctionBase0;

import java.util.Calendar;
import java.util.TimeZone;

public class Now extends FunctionBase0{

	@Override
	public NodeValue exec() {
		
		// Current time in the default timezone
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		return NodeValue.makeDateTime(cal);
	}
}
