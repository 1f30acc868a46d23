/*
 * Flattens a JSON text into a Hashtable of string keys and string values by walking parser events.
 * Each KEY_NAME event remembers a key, and the next scalar value is stored under it as text. Keys
 * that contain a marker string have their value Base64-decoded through decodeBase64Value and then
 * URL-decoded. A state from StateHolder, read once at the start, can cut parsing short. That state
 * is incremented afterwards when TaskProcessor has no instance.
 */
package pl.com.galmelix.crypto.library.json;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Hashtable;

import javax.json.Json;
import javax.json.stream.JsonParser;
import javax.json.stream.JsonParserFactory;

import pl.com.galmelix.crypto.library.TaskProcessor;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;

public class JsonSettingsReader {
	private static final String[] strings;

	static {
		String[] decoded = new String[3];
		// Three strings are decoded here: the key marker, the charset for URL decoding and the
		// charset used to build decoded strings.
		unpack("Q~\027\005t]54\035\005t]54\035", 3, 82, decoded, 0);
		strings = decoded;
	}

	// Strings are kept XOR-encoded in chunks, each later chunk prefixed by its length
	private static int unpack(String packed, int firstLength, int base, String[] target, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			char[] arrayOfChar = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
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
		switch (index % 7) {
		case 0:
			return 115;
		case 1:
			return 91;
		case 2:
			return 33;
		case 3:
			return 75;
		case 4:
			return 119;
		case 5:
			return 8;
		default:
			return 49;
		}
	}

	private static String decodeBase64Value(String encoded) {
		try {
			// Charset.forName throws for an unknown name, and a ProviderException yields null
			// instead.
			return new String(new PublicProvider().b64ToBin(encoded), Charset.forName(strings[2]));
		} catch (ProviderException providerException) {
			providerException.printStackTrace();
			return null;
		}
	}

	public static Hashtable<String, String> parseSettings(String json) {
		Hashtable<String, String> settings = new Hashtable<>();
		JsonParserFactory jsonParserFactory = Json.createParserFactory(null);
		// The state is read only once, and the increment at the end works from this snapshot.
		int state = StateHolder.getState();
		JsonParser jsonParser = null;
		String key = null;
		// a zero state stops after the first event and leaves the parser open
		boolean abandoned = false;
		try {
			jsonParser = jsonParserFactory.createParser(new StringReader(json));
			// Start and end events for objects and arrays fall to default, so nested keys land in
			// the same flat table and a repeated key overwrites the earlier value.
			while (jsonParser.hasNext()) {
				JsonParser.Event event = jsonParser.next();
				if (state == 0) {
					abandoned = true;
					break;
				}
				switch (event) {
				case KEY_NAME:
					key = jsonParser.getString();
					break;
				case VALUE_STRING: {
					// Inside an array only the first scalar keeps its key, since the key is
					// cleared after use. For example, "a":["x","y"] stores a=x and drops "y".
					if (key == null)
						break;
					String value = jsonParser.getString();
					if (key.contains(strings[0]))
						value = URLDecoder.decode(decodeBase64Value(value), strings[1]);
					settings.put(key, value);
					key = null;
					break;
				}
				case VALUE_TRUE:
					if (key != null)
						settings.put(key, Boolean.toString(true));
					key = null;
					break;
				case VALUE_FALSE:
					if (key != null)
						settings.put(key, Boolean.toString(false));
					key = null;
					break;
				case VALUE_NUMBER:
					if (key != null)
						settings.put(key, jsonParser.getString());
					key = null;
					break;
				case VALUE_NULL:
					// Hashtable cannot hold null values; a missing entry stands for null
					if (key != null)
						settings.remove(key);
					key = null;
					break;
				default:
					break;
				}
			}
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			// An unsupported URL-decoding charset makes the whole result null.
			settings = null;
			unsupportedEncodingException.printStackTrace();
		} finally {
			if (!abandoned && jsonParser != null)
				jsonParser.close();
		}
		// The increment also runs after an abandoned parse or a null result, but a parse exception
		// thrown above skips it.
		if (TaskProcessor.getInstance() == null) {
			state++;
			StateHolder.setState(state);
		}
		return settings;
	}

}
