package pl.com.galmelix.crypto.common.utils;

import java.io.File;

public class FileUtils {

	private FileUtils() {
	}

	/**
	 * @param signatureFile file holding a signature
	 * @param name name of a file the signature refers to
	 * @return the referenced file, looked up beside the signature file
	 */
	public static File getReferencedFile(File signatureFile, String name) {
		File parent = signatureFile.getAbsoluteFile().getParentFile();
		return new File(parent, name);
	}
}
