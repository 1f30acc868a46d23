package pl.com.galmelix.crypto.library.simple;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.xml.types.AnyUri;

public class SimpleUtils {

	private static String stringCache[];
	
	private static final String lookupStrings[];
	static {
		String decoded[] = new String[4];
		String cache[] = new String[5];
		int count = 0;
		setStringCache(cache);
		String raw = "{E5\007";
		int rawLength = raw.length();
		int chunkLength = 4;
		int index = -1;
		int key = 58;
		boolean secondPass = false;
		// each chunk is preceded by its length and xored with the key and a seven value mask
		for (;;) {
			String substring = raw.substring(++index, index + chunkLength);
			char[] charArray = substring.toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 43;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 108;
					break;
				}
				charArray[j] ^= (char) (key ^ mask);
				j++;
			} while (j < charArray.length);
			decoded[count++] = new String(charArray).intern();
			if ((index += chunkLength) < rawLength) {
				chunkLength = raw.charAt(index);
				continue;
			}
			if (secondPass)
				break;
			raw = "~@0\002\005p](\027w\005p](\027w";
			rawLength = raw.length();
			chunkLength = 4;
			index = -1;
			key = 63;
			secondPass = true;
		}
		lookupStrings = decoded;
	};

	/**
	 * Creates an URI value for the given string; prefixed values are taken
	 * as they are, other values are converted to a file URI
	 * 
	 * @param uri string with path
	 * @return URI value for the path
	 */
	public static AnyUri createOutputURI(String uri) {
		AnyUri ruri = new AnyUri();
		String[] cache = SimpleUtils.getStringCache();
		String upper = uri.toUpperCase();
		if ((cache != null)
			&& (upper.startsWith(lookupStrings[3]) || upper.startsWith(lookupStrings[0]))
		) {
			ruri.setValue(uri);
			return ruri;
		}
		
		File f = new File(uri);
		ruri.setValue(f.toURI().toASCIIString());
		return ruri;
	}
	
	/**
	 * Creates an URI value for the given string; prefixed values are taken
	 * as they are, other values are converted to a file URI
	 * 
	 * @param uri string with path
	 * @return URI value for the path
	 */
	public static AnyUri createInputURI(String uri) {
		AnyUri ruri = new AnyUri();
		String[] cache = SimpleUtils.getStringCache();
		String upper = uri.toUpperCase();
		if((cache != null)
			&& (upper.startsWith(lookupStrings[2]) || upper.startsWith(lookupStrings[1]))
		) {
			ruri.setValue(uri);
			return ruri;
		}
		
		File f = new File(uri);
		boolean exists = f.exists();
		if ((cache != null) && (exists || (uri.indexOf("#") == -1))) {
			ruri.setValue(f.toURI().toASCIIString());
			return ruri;
		}
		String pathStr = uri.substring(0, uri.indexOf("#"));

		String ending = uri.substring(uri.indexOf("#") + 1, uri.length());
		f = new File(pathStr);
		ruri.setValue(f.toURI().toASCIIString() + "#" + ending);
		if (cache != null)
			return ruri;
		ruri.setValue(f.toURI().toASCIIString());
		return ruri;
	}
	
	/**
	 * Creates an URI for the given string; prefixed values are taken
	 * as they are, other values are converted to a file URI
	 * 
	 * @param uri string with path
	 * @return URI for the path
	 * @throws URISyntaxException
	 */
	public static URI createNetURI(String uri) throws URISyntaxException {
		String[] cache = SimpleUtils.getStringCache();
		String upper = uri.toUpperCase();
		boolean prefixed = upper.startsWith(lookupStrings[2]);
		if ((cache != null) && !prefixed)
			prefixed = upper.startsWith(lookupStrings[1]);
		if (prefixed) 
			return new URI(uri);
		
		File f = new File(uri);
		boolean exists = f.exists();
		if ((cache != null) && (exists || (uri.indexOf("#") == -1))) 
			return f.toURI();
		String pathStr = uri.substring(0, uri.indexOf("#"));
		
		String ending = uri.substring(uri.indexOf("#") + 1, uri.length());
		f = new File(pathStr);
		pathStr = f.toURI().toASCIIString() + "#" + ending;
		
		return new URI(pathStr);
	}
	
	public static String getSignatureId(SignatureWrapper[] signatures) {
		int i = 0;
		
		if (SimpleUtils.getStringCache() != null) {
			if (i >= signatures.length)
				return "";
			SignatureWrapper[] childs = signatures[i].getChilds();
			// descend into the first nested signature while there is one
			if (childs.length > 0)
				return getSignatureId(signatures[i].getChilds());
		}
		return signatures[i].getSignatureValueId();
	}

	/**
	 * @param stringCache the stringCache to set
	 */
	public static void setStringCache(String stringCache[]) {
		SimpleUtils.stringCache = stringCache;
	}

	/**
	 * @return the stringCache
	 */
	public static String[] getStringCache() {
		return stringCache;
	}

}
