package pl.com.galmelix.pkcs7;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;

/**
 * An S/MIME message: multipart/signed (the signed MIME part and an application/pkcs7-signature part) or
 * application/pkcs7-mime (the CMS with its content inside).
 */
public class Pkcs7Container {

	private final byte[] content;
	private final byte[] signedPart;
	private final String fileName;

	/** @throws IOException when the data is not an S/MIME message */
	public Pkcs7Container(byte[] message) throws IOException {
		String text = new String(message, StandardCharsets.ISO_8859_1);
		int[] split = splitHeaders(text);
		Map<String, String> headers = parseHeaders(text.substring(0, split[0]));
		String body = text.substring(split[1]);
		String contentType = headers.getOrDefault("content-type", "");
		String type = contentType.split(";")[0].trim().toLowerCase(Locale.ROOT);
		if (type.equals("multipart/signed")) {
			String boundary = getParameter(contentType, "boundary");
			if (boundary == null) {
				throw new IOException("multipart/signed without boundary");
			}
			String[] parts = splitParts(body, boundary);
			signedPart = parts[0].getBytes(StandardCharsets.ISO_8859_1);
			int[] signatureSplit = splitHeaders(parts[1]);
			Map<String, String> signatureHeaders = parseHeaders(parts[1].substring(0, signatureSplit[0]));
			content = decode(signatureHeaders, parts[1].substring(signatureSplit[1]));
			int[] partSplit = splitHeaders(parts[0]);
			fileName = getFileName(parseHeaders(parts[0].substring(0, partSplit[0])), "data.txt");
		} else if (type.endsWith("/pkcs7-mime") || type.endsWith("/x-pkcs7-mime")) {
			signedPart = null;
			content = decode(headers, body);
			String name = getFileName(headers, "smime.p7m");
			fileName = name.toLowerCase(Locale.ROOT).endsWith(".p7m") ? name.substring(0, name.length() - 4) : name;
		} else {
			throw new IOException("Not an S/MIME message: " + type);
		}
	}

	/** @return true when the data starts with MIME headers naming an S/MIME content type */
	public static boolean isSmime(byte[] data) {
		String start = new String(data, 0, Math.min(data.length, 8192), StandardCharsets.ISO_8859_1);
		int[] split = splitHeaders(start);
		if (split[0] == start.length()) {
			return false;
		}
		String contentType = parseHeaders(start.substring(0, split[0])).getOrDefault("content-type", "")
				.toLowerCase(Locale.ROOT);
		return contentType.startsWith("multipart/signed") || contentType.contains("pkcs7-mime");
	}

	/** @return the CMS (DER) */
	public byte[] getContent() {
		return content;
	}

	/** @return name of the signed content: the signed part's file name, or the .p7m name without .p7m */
	public String getFileName() {
		return fileName;
	}

	/** @return the CMS, with the signed part as its content for multipart/signed */
	public CMSSignedData getSignedData() throws CMSException {
		return signedPart == null ? new CMSSignedData(content)
				: new CMSSignedData(new CMSProcessableByteArray(signedPart), content);
	}

	/** @return end of the headers and start of the body (both the text's length when there is no blank line) */
	private static int[] splitHeaders(String text) {
		int crlf = text.indexOf("\r\n\r\n");
		int lf = text.indexOf("\n\n");
		if (crlf >= 0 && (lf < 0 || crlf < lf)) {
			return new int[] { crlf, crlf + 4 };
		}
		if (lf >= 0) {
			return new int[] { lf, lf + 2 };
		}
		return new int[] { text.length(), text.length() };
	}

	/** @return the headers by lower-case name, folded lines joined */
	private static Map<String, String> parseHeaders(String block) {
		Map<String, String> headers = new HashMap<>();
		String name = null;
		for (String line : block.split("\r?\n")) {
			if (!line.isEmpty() && (line.charAt(0) == ' ' || line.charAt(0) == '\t') && name != null) {
				headers.put(name, headers.get(name) + " " + line.trim());
			} else if (line.indexOf(':') > 0) {
				name = line.substring(0, line.indexOf(':')).trim().toLowerCase(Locale.ROOT);
				headers.put(name, line.substring(line.indexOf(':') + 1).trim());
			}
		}
		return headers;
	}

	private static String getParameter(String header, String parameter) {
		String[] items = header.split(";");
		for (int i = 1; i < items.length; i++) {
			int equals = items[i].indexOf('=');
			if (equals > 0 && items[i].substring(0, equals).trim().equalsIgnoreCase(parameter)) {
				String value = items[i].substring(equals + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static String getFileName(Map<String, String> headers, String fallback) {
		String name = getParameter(headers.getOrDefault("content-disposition", ""), "filename");
		if (name == null) {
			name = getParameter(headers.getOrDefault("content-type", ""), "name");
		}
		return name == null || name.isEmpty() ? fallback : name;
	}

	/** @return the first two body parts (each without the line break before the next delimiter) */
	private static String[] splitParts(String body, String boundary) throws IOException {
		String delimiter = "--" + boundary;
		String[] parts = new String[2];
		int position = body.indexOf(delimiter);
		for (int i = 0; i < 2; i++) {
			if (position < 0) {
				throw new IOException("multipart/signed without two parts");
			}
			int start = body.indexOf('\n', position) + 1;
			int next = body.indexOf("\n" + delimiter, start);
			if (start <= 0 || next < 0) {
				throw new IOException("multipart/signed without two parts");
			}
			int end = next > start && body.charAt(next - 1) == '\r' ? next - 1 : next;
			parts[i] = body.substring(start, end);
			position = next + 1;
		}
		return parts;
	}

	private static byte[] decode(Map<String, String> headers, String body) {
		if ("base64".equalsIgnoreCase(headers.getOrDefault("content-transfer-encoding", "").trim())) {
			return Base64.getMimeDecoder().decode(body.trim());
		}
		return body.getBytes(StandardCharsets.ISO_8859_1);
	}
}
