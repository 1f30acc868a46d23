package pl.com.galmelix.crypto.library.simple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.library.CryptoLibrary2;
import pl.com.galmelix.crypto.library.VerificationTest;
import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.xml.XMLDecoder;

/**
 * Tests VerificationProcessor against a demo folder of keys, CA, CRL and trusted list, written
 * once for the whole class.
 */
public class VerificationProcessorTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	private static File demo;
	private static final byte[] CONTENT = "the original document".getBytes(StandardCharsets.UTF_8);

	@BeforeClass
	public static void writeDemoFolder() throws Exception {
		demo = temp.newFolder("demo");
		// The port only goes into the TSA URL of the settings. No time-stamp server is started
		// here, so these tests must not need one.
		new DemoFolder(demo).writeAll(18320);
	}

	private static VerificationProcessor processor() throws Exception {
		VerificationProcessor processor = new VerificationProcessor(VerificationTest.settings(demo));
		// The window test below builds its processors without this call.
		processor.setDisplayWindow(false);
		return processor;
	}

	/** A detached CMS of the card over CONTENT, made by CryptoLibrary2. */
	private static byte[] detached() throws Exception {
		// "1234" is DemoFolder.PASSWORD, the password of every key store the demo folder writes.
		String xml = new CryptoLibrary2(VerificationTest.settings(demo))
				.signStringWithPassword(CryptoLibrary2.toBase64(CONTENT), null, "1234");
		return new XMLDecoder().decode(xml).getSigners()[0].getCertificates()[0].getResult().getBinaryDocument().getData();
	}

	/**
	 * fail throws an AssertionError, which the catch does not take, so a call that verifies fails
	 * the test. The details are the message of both checks.
	 */
	private static void assertFails(int code, String detail, ThrowingRunnable call) throws Exception {
		try {
			call.run();
			fail("verified");
		} catch (VerificationProcessorException e) {
			assertEquals(e.getDetails(), code, e.getCode());
			assertTrue(e.getDetails(), e.getDetails().contains(detail));
		}
	}

	private interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	public void verifiesSignaturesGivenAsData() throws Exception {
		byte[] signature = detached();
		assertArrayEquals(CONTENT, processor().verifySignature(signature, CONTENT));
		assertFails(2, "does not match", () -> processor().verifySignature(signature, "other data".getBytes()));
		assertFails(2, "not given", () -> processor().verifySignature(signature));

		byte[] attached = VerificationTest.sign(new File(demo, "card.p12"), "plain", CONTENT, true);
		assertArrayEquals(CONTENT, processor().verifySignature(attached, VerificationProcessor.secondSelector));
		// ISO-8859-1 maps each byte to one char, so the string index is the byte index. Flipping
		// the low bit of that byte changes the embedded content.
		attached[new String(attached, StandardCharsets.ISO_8859_1).indexOf("original")] ^= 1;
		assertFails(2, "does not match", () -> processor().verifySignature(attached));
	}

	@Test
	public void verifiesSignatureFilesWithTheirOriginalFiles() throws Exception {
		File original = temp.newFile("document.txt");
		File other = temp.newFile("other.txt");
		File signature = temp.newFile("document.txt.p7s");
		Files.write(original.toPath(), CONTENT);
		Files.write(other.toPath(), new byte[] { 1 });
		Files.write(signature.toPath(), detached());
		processor().verifySignature(signature.getPath(), original.getPath()); // throws unless the signature is valid
		assertFails(2, "does not match", () -> processor().verifySignature(signature.getPath(), other.getPath()));
		// document.txt lies beside document.txt.p7s, yet with no original given the call still
		// fails.
		assertFails(2, "not given", () -> processor().verifySignature(signature.getPath()));
		// The content hint names ../document.txt, which exists in the parent folder of this
		// signature.
		File hinted = new File(temp.newFolder("signed"), "hinted.p7s");
		Files.write(hinted.toPath(), VerificationTest.sign(new File(demo, "card.p12"), "qualified", CONTENT, false, new Attribute(
				PKCSObjectIdentifiers.id_aa_contentHint, new DERSet(new ContentHints(CMSObjectIdentifiers.data, new DERUTF8String("../document.txt"))))));
		assertFails(2, "not given", () -> processor().verifySignature(hinted.getPath())); // only a file beside the signature is read

		File valid = temp.newFile("valid.p7m");
		File revoked = temp.newFile("revoked.p7m");
		Files.write(valid.toPath(), VerificationTest.sign(new File(demo, "card.p12"), "qualified", CONTENT, true));
		Files.write(revoked.toPath(), VerificationTest.sign(new File(demo, "revoked.p12"), "revoked", CONTENT, true));
		processor().verifySignature(new String[] { valid.getPath() });
		// The certificate of revoked.p12 is on the CA's CRL, so one revoked file fails the whole
		// call even after a valid one.
		assertFails(2, "was revoked", () -> processor().verifySignature(new String[] { valid.getPath(), revoked.getPath() }));
	}

	/** An ASiC-S container of the data and a CAdES signature file. */
	private static byte[] asic(byte[] data, byte[] signature) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("mimetype"));
			zip.write("application/vnd.etsi.asic-s+zip".getBytes(StandardCharsets.US_ASCII));
			zip.putNextEntry(new ZipEntry("document.txt"));
			zip.write(data);
			zip.putNextEntry(new ZipEntry("META-INF/signature.p7s"));
			zip.write(signature);
		}
		// Read only after the try has closed the zip, which writes its central directory; bytes
		// taken earlier would not be a complete archive.
		return out.toByteArray();
	}

	/** The window of VerificationProcessor (under Xvfb) writes back the task list of a PDF and an ASiC-S signature. */
	@Test(timeout = 60000)
	public void verifiesPdfAndAsicSignaturesInTheWindow() throws Exception {
		String settings = VerificationTest.settings(demo);
		byte[] pdf = VerificationTest.signedPdf(demo);
		File container = temp.newFile("document.asics");
		byte[] signature = VerificationTest.sign(new File(demo, "card.p12"), "qualified", CONTENT, false);
		Files.write(container.toPath(), asic(CONTENT, signature));
		// Without setDisplayWindow(false), these calls open the window.
		new VerificationProcessor(settings).verifySignature(pdf);
		new VerificationProcessor(settings).verifySignature(container.getPath());

		byte[] changed = CONTENT.clone();
		// Byte 4 is the 'o' of "original", and flipping its low bit makes it 'n'. The signature is
		// still the one over CONTENT.
		changed[4] ^= 1;
		pdf[10] ^= 1;
		Files.write(container.toPath(), asic(changed, signature));
		assertFails(2, "does not match", () -> new VerificationProcessor(settings).verifySignature(pdf));
		assertFails(2, "does not match", () -> new VerificationProcessor(settings).verifySignature(container.getPath()));
	}
}
