// Stands in for the cn.goso.utility NumberTools: text to number.
package cn.goso.utility;

public class NumberTools {

	/** The number the text holds, or 0 when it holds none. */
	public static int stringToInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
