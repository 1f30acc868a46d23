/*
 * Checks encryption for a recipient certificate and decryption with the recipient's card through
 * CryptoLibrary2. The calls given recipient certificates encrypt, and the calls given a password
 * on the recipient settings decrypt; each returns a result task list whose item status code 0
 * means success. The recipient certificate is read once from the demo folder as DER and wrapped as
 * PEM for the string-based calls. Tests cover file URIs, string paths and Base64 content, and
 * failures for a wrong card, password, key store or empty recipient list.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.model.ResultItem;
import pl.com.galmelix.xml.model.SignedContent;

public class EncryptionTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Settings of the sender's card; settings-recipient.json holds the card that can decrypt.
	 */
	private static final String CARD = "galmelix-crypto-demo-settings.json";
	private static File demo;
	private static byte[] recipientCert;
	private static String recipientPem;

	@BeforeClass
	public static void writeDemoFolder() throws Exception {
		demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(18319);
		recipientCert = Files.readAllBytes(new File(demo, "recipient.cer").toPath());
		recipientPem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(recipientCert)
				+ "\n-----END CERTIFICATE-----\n";
	}

	/**
	 * Each call builds a new library from the raw JSON text of a settings file in the demo folder.
	 */
	private static CryptoLibrary2 library(String settings) throws Exception {
		return new CryptoLibrary2(new String(Files.readAllBytes(new File(demo, settings).toPath()), StandardCharsets.UTF_8));
	}

	/** The (only) encryption or decryption item of a result task list. */
	private static ResultItem item(String xml) throws Exception {
		// Results with no signed infos carry their item in the first reference group instead, as
		// the decryption results below do.
		SignedContent taskList = new XMLDecoder().decode(xml);
		return taskList.getSignedInfos().isEmpty() ? taskList.getReferenceGroups().get(0).getEntries().get(0)
				: taskList.getSignedInfos().get(0).getReferenceItems().get(0);
	}

	private static String code(String xml) throws Exception {
		return item(xml).getStatus().getCode().getCode();
	}

	/** The encrypted data (Base64) that an encryption result carries. */
	private static String encrypted(String xml) throws Exception {
		// Re-encodes the encrypted bytes as Base64 so they can be passed to signStringOnce.
		return CryptoLibrary2.toBase64(new XMLDecoder().decode(xml).getSignedInfos().get(0).getReferenceItems().get(0)
				.getKeyInfo().getReference().getData());
	}

	@Test
	public void encryptsForTheRecipientAndItsCardDecrypts() throws Exception {
		byte[] content = "secret document".getBytes(StandardCharsets.UTF_8);
		File plain = temp.newFile("secret.txt");
		Files.write(plain.toPath(), content);
		File encrypted = new File(temp.getRoot(), "secret.txt.p7m");
		File decrypted = new File(temp.getRoot(), "secret.out.txt");
		CryptoLibrary2 sender = library(CARD);
		CryptoLibrary2 recipient = library("settings-recipient.json");

		// File route: encrypt to a .p7m, decrypt it with password 1234 on the recipient settings,
		// and compare with the original bytes.
		assertEquals("0", code(sender.signWithCertBytes(plain.toURI(), encrypted.toURI(), Collections.singletonList(recipientCert))));
		assertEquals("0", code(recipient.signUrisOnce(encrypted.toURI(), decrypted.toURI(), "1234")));
		assertArrayEquals(content, Files.readAllBytes(decrypted.toPath()));

		assertEquals("0", code(sender.signStringUrisWithCerts(plain.getPath(), encrypted.getPath(), new String[] { recipientPem })));
		// The old output is deleted so the next comparison only passes if this decryption wrote
		// the file anew.
		decrypted.delete();
		// Here the recipient's first listed certificate is selected explicitly.
		String xml = recipient.signUriStringsWithPassword(encrypted.toURI().toString(), decrypted.toURI().toString(),
				recipient.listCertificates()[0], "1234");
		assertEquals("0", code(xml));
		assertArrayEquals(content, Files.readAllBytes(decrypted.toPath()));

		// In-memory route: content goes in as Base64, and the decrypted bytes come back in the
		// output of the first reference group entry.
		xml = sender.signStringWithCerts(CryptoLibrary2.toBase64(content), new String[] { recipientPem });
		assertEquals("0", code(xml));
		xml = recipient.signStringOnce(encrypted(xml), "1234");
		assertEquals("0", code(xml));
		assertArrayEquals(content, new XMLDecoder().decode(xml).getReferenceGroups().get(0).getEntries().get(0)
				.getOutput().getReference().getData());
	}

	@Test
	public void otherCardsWrongPasswordsAndMissingCertificatesFail() throws Exception {
		String cms = encrypted(library(CARD).signStringWithCerts(CryptoLibrary2.toBase64(new byte[] { 7 }),
				new String[] { recipientPem }));
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new java.io.ByteArrayInputStream(recipientCert));

		// The sender's card holds no matching key, so the result is code 2, and the message names
		// the recipient certificate's serial in hex and its issuer.
		ResultItem other = item(library(CARD).signStringOnce(cms, "1234"));
		assertEquals("2", other.getStatus().getCode().getCode());
		String detail = other.getStatus().getDescription().getLabel();
		assertTrue(detail, detail.contains(certificate.getSerialNumber().toString(16)) && detail.contains("CN=Demo Qualified CA"));

		assertNotEquals("0", code(library("settings-recipient.json").signStringOnce(cms, "wrong")));
		String noCard = new String(Files.readAllBytes(new File(demo, "settings-recipient.json").toPath()), StandardCharsets.UTF_8);
		// Pointing the key store at none.p12 instead of recipient.p12 must give code 2.
		assertEquals("2", code(new CryptoLibrary2(noCard.replace("recipient.p12", "none.p12")).signStringOnce(cms, "1234")));
		try {
			// An empty recipient array throws EngineException rather than returning a result list.
			library(CARD).signWithCertStrings(new File("a").toURI(), new File("b").toURI(), new String[0]);
			fail();
		} catch (EngineException expected) {
		}
	}

	/** Decrypting with a selected certificate that the card does not hold gets 2011, as signing does; a held one, the recipients. */
	@Test
	public void aSelectedCertificateOfAnotherCardIsNotInTheKeyStore() throws Exception {
		File encrypted = new File(temp.getRoot(), "note.p7m"), decrypted = new File(temp.getRoot(), "note.out");
		// The input note.txt is an empty file.
		assertEquals("0", code(library(CARD).signWithCertBytes(temp.newFile("note.txt").toURI(), encrypted.toURI(),
				Collections.singletonList(recipientCert))));
		String other = library(CARD).listCertificates()[0];
		String xml = library("settings-recipient.json").signUrisWithPassword(encrypted.toURI(), decrypted.toURI(), other, "1234");
		assertEquals("2011 The selected certificate is not in the key store",
				item(xml).getStatus().getDescription().getCount() + " " + item(xml).getStatus().getDescription().getLabel());
		// With the sender's settings the selected certificate is held, but the data was not
		// encrypted for it, which gives code 2.
		assertEquals("2", code(library(CARD).signUrisWithPassword(encrypted.toURI(), decrypted.toURI(), other, "1234")));
	}
}
