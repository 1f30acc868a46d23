/*
 * Holds a table of strings decoded into a static array when the class loads, and answers lookups
 * against it. The static initializer first clears the shared language field, then fills the array
 * through two unpack calls. getMessage reads a resource bundle named after this class and falls
 * back to entry 3 when the lookup fails. resolveCode maps a status string to a small integer by
 * comparing it with fixed entries, and the result depends on whether a language has been set
 * through setLanguage.
 */
package pl.com.galmelix.crypto.library.c;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageManagerLib {
	private static String language;

	private static final String[] messages;

	static {
		String[] decoded = new String[11];
		setLanguage(null);
		// unpack returns the next free slot, so the second call's strings are placed right after
		// the first call's.
		int count = unpack("OhW}\030E ko]y\030Ertc@m\000T\022PcAq\012I1grZw\002\0007tt\134j\020IvVj\015T;ih\023~\015I>cb\021Kc@k\015G7&h\134lLF=shW\005CtAw\036\007UsP{\011S!", 20, 61, decoded, 0);
		unpack("\0131\012(S\012y*=M0S\022e<\021\0131\012(S\012y*=M/\134\010m41\011\014\0267\031fD\033~1>\004#V\015\0267\031fB\033~>7\037+W\032\011\0337\0006^\033x=<", 15, 99, decoded, count);
		messages = decoded;
	}

	// Strings are kept XOR-encoded in chunks, each later chunk prefixed by its length
	private static int unpack(String packed, int firstLength, int base, String[] target, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = -1;
		while (true) {
			// Offset starts at -1 so the first step lands on 0, and later steps skip the length
			// char read below. For example, with firstLength 20 the chunk is chars 0 to 19, char
			// 20 gives the next length, and the next chunk begins at 21.
			offset++;
			char[] arrayOfChar = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with base ^ keyAt(index), and index restarts at 0 for every
				// chunk.
				arrayOfChar[index] = (char) (arrayOfChar[index] ^ (base ^ keyAt(index)));
				index++;
			} while (index < arrayOfChar.length);
			target[count++] = new String(arrayOfChar).intern();
			if ((offset += chunkLength) >= length)
				return count;
			chunkLength = packed.charAt(offset);
		}
	}

	private static int keyAt(int index) {
		// The key repeats every seven positions, so index 9 uses the same value as index 2.
		switch (index % 7) {
		case 0:
			return 59;
		case 1:
			return 59;
		case 2:
			return 14;
		case 3:
			return 37;
		case 4:
			return 81;
		case 5:
			return 29;
		default:
			return 111;
		}
	}

	public static String getMessage(String key) {
		try {
			// A missing bundle and a missing key both raise MissingResourceException and get entry
			// 3, but a null key throws NullPointerException, which is not caught.
			return ResourceBundle.getBundle(MessageManagerLib.class.getName()).getString(key);
		} catch (MissingResourceException e) {
			return messages[3];
		}
	}

	public static int resolveCode(String statusMessage) {
		String language = getLanguage();
		// A null statusMessage throws here.
		boolean matchesFirstEntry = statusMessage.equals(messages[5]);
		// with a language set only the first entry is compared
		if (language != null)
			return matchesFirstEntry ? 1 : 0;
		// Without a language, a match on entry 5 gives 0, the reverse of the 1 returned above. The
		// checks after it run in a fixed order and the first match wins.
		if (matchesFirstEntry)
			return 0;
		if (statusMessage.equals(messages[9]))
			return 1;
		if (statusMessage.equals(messages[10]))
			return 0;
		if (statusMessage.equals(messages[2]))
			return 1;
		if (statusMessage.equals(messages[7]))
			return 2;
		if (statusMessage.equals(messages[1]))
			return 3;
		if (statusMessage.equals(messages[8]))
			return 4;
		if (statusMessage.equals(messages[4]))
			return 2;
		if (statusMessage.equals(messages[6]))
			return 0;
		if (statusMessage.equals(messages[0]))
			return 1;
		// Strings that match no entry give -1.
		return -1;
	}

	public static void setLanguage(String language) {
		MessageManagerLib.language = language;
	}

	public static String getLanguage() {
		return language;
	}
}
