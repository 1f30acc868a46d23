package pl.com.galmelix.util;

import java.util.List;

public class StringUtil {

	private StringUtil() {
	}

	/** @return true for null or "" */
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** @return the elements' texts joined with the separator ("" for null or an empty list) */
	public static String toString(List<?> list, String separator) {
		if (list == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0 && separator != null) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}
}
