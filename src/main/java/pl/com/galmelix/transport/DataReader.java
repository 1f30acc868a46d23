package pl.com.galmelix.transport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Reads data from files, URIs (file, http, https, jar, ...) and streams. */
public class DataReader {

	private static final String BEGIN = "-----BEGIN";
	private static final String END = "-----END";

	private DataReader() {
	}

	/** @return the bytes of the file at the path */
	public static byte[] readFromFile(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}

	/**
	 * @param uri absolute URI, or a URI without scheme taken as a file path
	 * @return the resource's bytes
	 */
	public static byte[] readData(URI uri) throws IOException {
		if (uri.getScheme() == null) {
			// A URI without a scheme has its path read as a local file path, so relative paths
			// work here, which Paths.get(URI) would reject.
			return Files.readAllBytes(new File(uri.getPath()).toPath());
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return Files.readAllBytes(Paths.get(uri));
		}
		// Any other scheme is opened as a URL. The try block closes the stream because
		// readData(InputStream) leaves it open.
		try (InputStream in = uri.toURL().openStream()) {
			return readData(in);
		}
	}

	/** @return all bytes left in the stream (the stream is not closed) */
	public static byte[] readData(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) >= 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	/**
	 * Reads PEM blocks from the text; when the text is empty, from the resource at the URI
	 * (a resource without any PEM block is returned whole, as one DER certificate).
	 *
	 * @param caCertUri where to read when the text is empty
	 * @param text PEM text
	 * @param startLine the opening line of the first block when it was taken off the text;
	 *                  blank when the text holds its own opening lines
	 * @return the DER bytes of each block, in order
	 */
	public static List<byte[]> readCertificates(URI caCertUri, String text, String startLine) throws IOException {
		String pem = text;
		if (pem == null || pem.trim().isEmpty()) {
			byte[] data = readData(caCertUri);
			// ISO-8859-1 maps every byte to one char, so binary DER decodes without error and the
			// marker test below still works.
			pem = new String(data, StandardCharsets.ISO_8859_1);
			// A resource with no BEGIN marker is taken as a single DER certificate and returned
			// unparsed.
			if (!pem.contains(BEGIN)) {
				List<byte[]> single = new ArrayList<>();
				single.add(data);
				return single;
			}
		} else if (startLine != null && !startLine.trim().isEmpty()) {
			pem = startLine.trim() + "\n" + pem;
		}
		// Markers are matched in an upper-cased copy so any letter case is found. Substrings are
		// then cut from pem at the same indices.
		String search = pem.toUpperCase();
		List<byte[]> result = new ArrayList<>();
		int from = 0;
		while (true) {
			int begin = search.indexOf(BEGIN, from);
			// the block's text starts after the end of the opening marker
			int markerEnd = begin < 0 ? -1 : search.indexOf("-----", begin + BEGIN.length());
			// The loop stops as soon as a BEGIN, its closing dashes or an END is missing, so an
			// unfinished trailing block is dropped.
			int end = markerEnd < 0 ? -1 : search.indexOf(END, markerEnd + 5);
			if (end < 0) {
				break;
			}
			try {
				// The MIME decoder skips line breaks inside the body. Bad Base64 fails the whole
				// read as an IOException.
				result.add(Base64.getMimeDecoder().decode(pem.substring(markerEnd + 5, end)));
			} catch (IllegalArgumentException ex) {
				throw new IOException(ex.getMessage(), ex);
			}
			// The next search starts past "-----END". Its trailing label is skipped because only
			// BEGIN is searched next.
			from = end + END.length();
		}
		return result;
	}
}
