package pl.com.galmelix.localstore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The local store of trust: a folder with trusted CA certificates (*.cer, *.crt, *.pem; DER or PEM,
 * several per file allowed), CRLs (*.crl; DER or PEM) and a trusted-list file (the first *.xml, by name).
 */
public class LocalStore {

	private final File folder;
	private final List<X509Certificate> caCertificates = new ArrayList<>();
	private final List<X509CRL> crls = new ArrayList<>();
	private File trustedListFile;

	/** An empty store. */
	public LocalStore() {
		this.folder = null;
	}

	/**
	 * Loads the store from the folder.
	 *
	 * @throws IOException when the folder cannot be read
	 * @throws GeneralSecurityException when a certificate or CRL file cannot be decoded
	 */
	public LocalStore(File folder) throws IOException, GeneralSecurityException {
		this.folder = folder;
		File[] files = folder.listFiles();
		if (files == null) {
			throw new IOException("Not a readable folder: " + folder);
		}
		Arrays.sort(files);
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			String name = file.getName().toLowerCase(Locale.ROOT);
			if (name.endsWith(".cer") || name.endsWith(".crt") || name.endsWith(".pem")) {
				try (InputStream in = Files.newInputStream(file.toPath())) {
					for (Certificate certificate : factory.generateCertificates(in)) {
						caCertificates.add((X509Certificate) certificate);
					}
				}
			} else if (name.endsWith(".crl")) {
				try (InputStream in = Files.newInputStream(file.toPath())) {
					for (CRL crl : factory.generateCRLs(in)) {
						crls.add((X509CRL) crl);
					}
				}
			} else if (name.endsWith(".xml") && trustedListFile == null) {
				trustedListFile = file;
			}
		}
	}

	/** @return the trusted CA certificates (read-only) */
	public List<X509Certificate> getCaCertificates() {
		return Collections.unmodifiableList(caCertificates);
	}

	/** @return the CRLs (read-only) */
	public List<X509CRL> getCrls() {
		return Collections.unmodifiableList(crls);
	}

	/** @return the trusted-list file, or null when the folder has none */
	public File getTrustedListFile() {
		return trustedListFile;
	}
}
