package pl.com.galmelix.crypto.provider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/** Base64 conversions (standard alphabet, with padding; encoded text is one line). */
public class PublicProvider {

	/** @return the data as Base64 text without line breaks */
	public String binToB64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * @param text Base64 text; line breaks and other white space are ignored
	 * @return the decoded bytes
	 * @throws ProviderException when the text is null or not valid Base64
	 */
	public byte[] b64ToBin(String text) throws ProviderException {
		if (text == null) {
			throw new ProviderException("No Base64 data");
		}
		try {
			return Base64.getDecoder().decode(text.replaceAll("\\s+", ""));
		} catch (IllegalArgumentException ex) {
			throw new ProviderException("Invalid Base64 data: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Decodes the Base64 text of one file into another file.
	 *
	 * @throws ProviderException when a file cannot be read or written, or the text is not valid Base64
	 */
	public void b64ToBin(File in, File out) throws ProviderException {
		try {
			String text = new String(Files.readAllBytes(in.toPath()), StandardCharsets.US_ASCII);
			Files.write(out.toPath(), b64ToBin(text));
		} catch (IOException ex) {
			throw new ProviderException(ex.getMessage(), ex);
		}
	}
}
