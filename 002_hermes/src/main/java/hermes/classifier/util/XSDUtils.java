/*
 * Formats a date as year-month-day, a literal T, then 24-hour time to the second, in the JVM's
 * default time zone.
 */
package hermes.classifier.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XSDUtils
{
    public static String getCurrentDateTime(Date p_date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(p_date);
    }
}
