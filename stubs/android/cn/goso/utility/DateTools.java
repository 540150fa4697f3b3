// Stands in for the cn.goso.utility DateTools: today's date and time as text.
package cn.goso.utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTools {

	/** The device clock's current time in the given SimpleDateFormat pattern. */
	public static String getNowDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
