package pl.com.galmelix.crypto.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtils {

	private FileUtils() {
	}

	/**
	 * The file a signature refers to by name: when the signature file is a ZIP container (ASiC) holding an
	 * entry of that name, the entry copied to a temporary file (deleted on exit); else the file of that
	 * name beside the signature file.
	 *
	 * @param signatureFile URI of the file holding the signature (a file: URI or a path)
	 * @param name name of the referenced data
	 * @throws IOException when the container's entry cannot be copied
	 */
	public static File getReferencedFile(URI signatureFile, String name) throws IOException {
		File file = signatureFile.getScheme() == null ? new File(signatureFile.getPath()) : new File(signatureFile);
		if (file.isFile()) {
			try (ZipFile zip = new ZipFile(file)) {
				ZipEntry entry = zip.getEntry(name);
				if (entry != null) {
					File copy = File.createTempFile("ref", "-" + new File(name).getName());
					copy.deleteOnExit();
					try (InputStream in = zip.getInputStream(entry)) {
						Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					return copy;
				}
			} catch (ZipException ex) {
				// not a container: the data lies beside the signature
			}
		}
		return new File(file.getAbsoluteFile().getParentFile(), name);
	}
}
