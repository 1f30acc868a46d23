package pl.com.galmelix.crypto.common.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.mozilla.jss.c.w;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.com.galmelix.xml.signature.SignatureDocument;
import pl.com.galmelix.xml.signature.XmlSignature;
import pl.com.galmelix.xml.util.XmlSignatures;

/**
 * Signature files of ASiC-S containers (ZIP): CAdES signatures in META-INF/*.p7s, XAdES signatures in
 * META-INF/*signatures*.xml, over the container's one data file.
 */
public class SignatureFileUtils {

	public static final String META_INF = "META-INF/";

	private SignatureFileUtils() {
	}

	/** @return names of the CAdES signature files (META-INF/*.p7s) of the container at the path */
	public static List<String> listFiles(String path) throws IOException {
		List<String> names = new ArrayList<>();
		for (String name : readEntries(readContainer(path)).keySet()) {
			if (isCadesEntry(name)) {
				names.add(name);
			}
		}
		return names;
	}

	/** @return the signers of that signature file, each over the container's data file */
	public static List<w> readSignatures(String path, String fileName) throws IOException, CMSException {
		Map<String, byte[]> entries = readEntries(readContainer(path));
		byte[] signature = entries.get(fileName);
		if (signature == null) {
			throw new IOException("No " + fileName + " in " + path);
		}
		String dataName = getDataEntry(entries);
		CMSSignedData signedData = dataName == null ? new CMSSignedData(signature)
				: new CMSSignedData(new CMSProcessableByteArray(entries.get(dataName)), signature);
		List<w> signers = new ArrayList<>();
		for (SignerInformation signer : signedData.getSignerInfos()) {
			signers.add(new w(signer, signedData));
		}
		return signers;
	}

	/**
	 * @param enveloped passed to XmlSignatures.getProfile for signatures without XAdES properties
	 * @return the XML signatures of the container's META-INF/*signatures*.xml files
	 */
	public static SignatureDocument[] readXmlSignatures(String path, boolean enveloped) throws Exception {
		List<SignatureDocument> documents = new ArrayList<>();
		for (Map.Entry<String, byte[]> entry : readEntries(readContainer(path)).entrySet()) {
			if (!isXadesEntry(entry.getKey())) {
				continue;
			}
			Document document = XmlSignatures.parse(entry.getValue());
			for (Element element : XmlSignatures.getSignatureElements(document)) {
				XmlSignature signature = new XmlSignature(element, XmlSignatures.getProfile(element, enveloped));
				documents.add(new SignatureDocument(signature, entry.getKey() + "#" + signature.getId(), path));
			}
		}
		return documents.toArray(new SignatureDocument[0]);
	}

	/** @return the bytes of the file at the path (a file path or a file: URI) */
	public static byte[] readContainer(String path) throws IOException {
		Path file = path.startsWith("file:") ? Paths.get(URI.create(path)) : Paths.get(path);
		return Files.readAllBytes(file);
	}

	/** @return the ZIP's file entries by name, in order */
	public static Map<String, byte[]> readEntries(byte[] zip) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					entries.put(entry.getName(), in.readAllBytes());
				}
			}
		}
		return entries;
	}

	/** @return name of the container's data file: the first entry outside META-INF other than mimetype */
	public static String getDataEntry(Map<String, byte[]> entries) {
		for (String name : entries.keySet()) {
			if (!name.startsWith(META_INF) && !name.equals("mimetype")) {
				return name;
			}
		}
		return null;
	}

	public static boolean isCadesEntry(String name) {
		return name.startsWith(META_INF) && name.toLowerCase().endsWith(".p7s");
	}

	public static boolean isXadesEntry(String name) {
		String lower = name.toLowerCase();
		return name.startsWith(META_INF) && lower.contains("signatures") && lower.endsWith(".xml");
	}
}
