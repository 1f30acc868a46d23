package pl.com.galmelix.crypto.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * Path, URL and file-name helpers. Paths may use '/' or '\' as separator; a separator that is
 * added is '\' only when the path already uses '\' and no '/', else '/'.
 */
public class StringUtils {

	private static final String UTF8 = "UTF-8";

	private StringUtils() {
	}

	private static int lastSeparator(String path) {
		// -1 when there is no separator, so callers adding 1 get index 0.
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/** @return the path with a separator at its end (an empty path stays empty) */
	public static String withTrailingSeparator(String path) {
		if (path == null || path.isEmpty() || path.endsWith("/") || path.endsWith("\\")) {
			return path == null ? "" : path;
		}
		// "C:\dir" gives "C:\dir\", while "C:\a/b" and "dir" give "C:\a/b/" and "dir/".
		return path + (path.indexOf('\\') >= 0 && path.indexOf('/') < 0 ? "\\" : "/");
	}

	/** Same as {@link #withTrailingSeparator(String)}. */
	public static String withSeparator(String path) {
		return withTrailingSeparator(path);
	}

	/** Same as {@link #withTrailingSeparator(String)}. */
	public static String toDirectoryPath(String path) {
		return withTrailingSeparator(path);
	}

	/** @return the part of the path up to and including its last separator ("" when there is none) */
	public static String parentPath(String path) {
		if (path == null) {
			return "";
		}
		// "a/b.xml" gives "a/", and "b.xml" gives "".
		return path.substring(0, lastSeparator(path) + 1);
	}

	/** Same as {@link #parentPath(String)}. */
	public static String directoryOf(String path) {
		return parentPath(path);
	}

	/** @return the last element of the path (file name with its extension) */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		return path.substring(lastSeparator(path) + 1);
	}

	/** @return the file name of the URI's path (its last element) */
	public static String getFileName(URI uri) {
		// An opaque URI has no path, so its scheme-specific part is used instead.
		String path = uri.getPath() != null ? uri.getPath() : uri.getSchemeSpecificPart();
		return getFileName(path);
	}

	/** Same as {@link #getFileName(String)}. */
	public static String baseName(String path) {
		return getFileName(path);
	}

	/** Same as {@link #getFileName(String)}, for a URI text (query and fragment dropped). */
	public static String extractFileName(String uri) {
		String path = uri;
		int end = indexOfAny(path, '?', '#');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		return getFileName(path);
	}

	private static int indexOfAny(String text, char first, char second) {
		int firstIndex = text.indexOf(first);
		int secondIndex = text.indexOf(second);
		if (firstIndex < 0) {
			return secondIndex;
		}
		// The earlier of the two indices, or -1 when neither char occurs.
		return secondIndex < 0 ? firstIndex : Math.min(firstIndex, secondIndex);
	}

	/** @return the extension of the path's file name with its dot (".xml"), or "" when it has none */
	public static String getSuffix(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		// dot > 0 means a name starting with a dot, such as ".profile", has no extension.
		// "a.tar.gz" gives ".gz".
		return dot > 0 ? name.substring(dot) : "";
	}

	/** @return the path's file name without its extension */
	public static String getBaseName(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** @return the URL of the folder holding the given URL, ending with '/' */
	public static String getBaseUrl(String url) {
		String value = url;
		int end = indexOfAny(value, '?', '#');
		if (end >= 0) {
			value = value.substring(0, end);
		}
		return value.substring(0, lastSeparator(value) + 1);
	}

	/** Same as {@link #getBaseUrl(String)}. */
	public static String getParentUrl(URI url) {
		return getBaseUrl(url.toString());
	}

	/** @return the file name encoded for use in a URL (UTF-8, space as %20) */
	public static String encodeFileName(String name) {
		try {
			// URLEncoder writes a space as '+'. A literal '+' is already "%2B", so only spaces
			// become "%20".
			return URLEncoder.encode(name, UTF8).replace("+", "%20");
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is always supported, so this is never reached.
			throw new IllegalStateException(ex);
		}
	}

	/** @return URL-encoded (UTF-8) text decoded */
	public static String decode(String encoded) {
		try {
			return URLDecoder.decode(encoded, UTF8);
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** @return true when both arrays are null or have the same bytes */
	public static boolean isEqual(byte[] first, byte[] second) {
		return Arrays.equals(first, second);
	}

	/** Releases cached state; nothing is cached, so this does nothing. */
	public static void cleanup() {
	}
}
