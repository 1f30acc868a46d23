/*
 * Signs files and Base64 content through CryptoLibrary2 with the demo card and checks the
 * resulting detached CMS signatures with Bouncy Castle. Settings are read from a demo folder
 * written once per class, with time stamping switched off. Other tests cover a wrong password, an
 * expired signer, choosing one of the card's certificates, and library mode.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.SignedContent;

public class SigningTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	private static File demo;

	@BeforeClass
	public static void writeDemoFolder() throws Exception {
		demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(18318);
	}

	/**
	 * The replacement only matches the exact text with one space after the colon; other spacing
	 * would leave time stamping on.
	 */
	static String settings(String name) throws Exception {
		return new String(Files.readAllBytes(new File(demo, name).toPath()), StandardCharsets.UTF_8)
				.replace("\"timestamping\": true", "\"timestamping\": false");
	}

	/** The signer's subject after checking the detached CMS over the content. */
	static String verifyDetached(byte[] cms, byte[] content) throws Exception {
		// The CMS holds no content, so the signed bytes are supplied separately; only the first
		// signer and the first certificate matching its id are checked.
		CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(content), cms);
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		// getMatches returns a raw collection, hence the unchecked cast.
		@SuppressWarnings("unchecked")
		Collection<X509CertificateHolder> certificates = signed.getCertificates().getMatches(signer.getSID());
		X509CertificateHolder certificate = certificates.iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));
		return certificate.getSubject().toString();
	}

	@Test
	public void signsFilesAndBase64ContentWithTheGivenPassword() throws Exception {
		File first = temp.newFile("first.txt");
		File second = temp.newFile("second.pdf");
		Files.write(first.toPath(), "first document".getBytes(StandardCharsets.UTF_8));
		Files.write(second.toPath(), new byte[] { '%', 'P', 'D', 'F', 0, 1, 2 });
		File firstOut = new File(temp.getRoot(), "first.txt.p7s");
		File secondOut = new File(temp.getRoot(), "second.pdf.p7s");
		CryptoLibrary2 library = new CryptoLibrary2(settings("galmelix-crypto-demo-settings.json"));

		// Two inputs map to two outputs by position; null selects no certificate explicitly, and
		// 1234 is the key password.
		String result = library.signUriArrays(new URI[] { first.toURI(), second.toURI() },
				new URI[] { firstOut.toURI(), secondOut.toURI() }, null, "1234");
		// Slot index 0 in the parsed result stands for success.
		assertEquals(result, "0", CryptoLibrary2.parseSignatureResult(result).getSlotIndex() + "");
		assertTrue(verifyDetached(Files.readAllBytes(firstOut.toPath()), Files.readAllBytes(first.toPath())).contains("Jan Kowalski"));
		verifyDetached(Files.readAllBytes(secondOut.toPath()), Files.readAllBytes(second.toPath()));

		byte[] content = "content given as Base64".getBytes(StandardCharsets.UTF_8);
		String xml = library.signStringWithPassword(CryptoLibrary2.toBase64(content), null, "1234");
		SignedContent taskList = new XMLDecoder().decode(xml);
		// The first operation of the first signer holds the CMS for the Base64 content.
		CertificateRef operation = taskList.getSigners()[0].getCertificates()[0];
		assertEquals("0", operation.getStatus().getCode().getCode());
		verifyDetached(operation.getResult().getBinaryDocument().getData(), content);
		// extractBase64Section must return the same bytes that the decoded model holds.
		assertArrayEquals(operation.getResult().getBinaryDocument().getData(), CryptoLibrary2.extractBase64Section(xml));
	}

	@Test
	public void aWrongPasswordGivesThePasswordMessage() throws Exception {
		CryptoLibrary2 library = new CryptoLibrary2(settings("galmelix-crypto-demo-settings.json"));
		String xml = library.signStringWithPassword(CryptoLibrary2.toBase64(new byte[] { 1 }), null, "wrong");
		ItemInfo info = CryptoLibrary2.parseSignatureResult(xml);
		// A wrong password is reported as status 2 with detail 3001 and its message.
		assertEquals(2, info.getSlotIndex());
		assertEquals(3001, info.getCount());
		assertEquals("The password given for the key is wrong.", info.getLabel());

		SignedContent withoutHandler = new XMLDecoder().decode(xml);
		// Running the decoded list again through TaskProcessor with null in place of a handler
		// records 3003 instead of 3001.
		new TaskProcessor(settings("galmelix-crypto-demo-settings.json")).doTaskListNoWindow(withoutHandler, null, false);
		assertEquals("3003", withoutHandler.getSigners()[0].getCertificates()[0].getStatus().getDescription().getCount());
	}

	@Test
	public void anExpiredSignerMarksEveryOperationWith2011() throws Exception {
		CryptoLibrary2 library = new CryptoLibrary2(settings("settings-expired.json"));
		File out = temp.newFile();
		// Both operations write to the same file; the expired signer's settings must fail each one
		// with code 1 and detail 2011 and leave the file empty.
		String xml = library.signUriArrays(new URI[] { temp.newFile().toURI(), temp.newFile().toURI() },
				new URI[] { out.toURI(), out.toURI() }, null, "1234");
		SignedContent taskList = new XMLDecoder().decode(xml);
		for (CertificateRef operation : taskList.getSigners()[0].getCertificates()) {
			assertEquals("2011", operation.getStatus().getDescription().getCount());
			assertEquals("1", operation.getStatus().getCode().getCode());
		}
		assertEquals(0, out.length());
	}

	@Test
	public void listsTheCardsCertificatesAndSignsWithTheSelectedOne() throws Exception {
		CryptoLibrary2 library = new CryptoLibrary2(settings("galmelix-crypto-demo-settings.json"));
		String[] certificates = library.listCertificates();
		// The demo card holds two certificates, listed in this order.
		assertEquals(2, certificates.length);
		assertTrue(certificates[0].contains("CN=Jan Kowalski"));
		assertTrue(certificates[1].contains("CN=Anna Nowak"));
		assertTrue(library.buildCertificateList().contains(certificates[1]));

		byte[] content = { 4, 5, 6 };
		// Passing the second listed entry makes the CMS verify with that certificate's subject.
		String xml = library.signStringWithPassword(Base64.getEncoder().encodeToString(content), certificates[1], "1234");
		byte[] cms = new XMLDecoder().decode(xml).getSigners()[0].getCertificates()[0].getResult().getBinaryDocument().getData();
		assertTrue(verifyDetached(cms, content).contains("Anna Nowak"));
	}

	@Test
	public void describesItselfInLibraryMode() throws Exception {
		// true turns on library mode, which getInfo reports and toString repeats.
		CryptoLibrary2 library = new CryptoLibrary2(settings("galmelix-crypto-demo-settings.json"), true);
		assertEquals(library.getInfo(), library.toString());
		assertTrue(library.getInfo().contains("library mode"));
	}
}
