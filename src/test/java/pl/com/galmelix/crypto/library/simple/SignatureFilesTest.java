package pl.com.galmelix.crypto.library.simple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.CryptoLibrary2;
import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.demo.TimeStampServer;

/** Saving, stripping and describing the signatures of signed files made by SignatureProcessor without a window. */
public class SignatureFilesTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	private static String settings;
	private static File document;
	private static int tsaPort;

	@BeforeClass
	public static void writeDemoFolderAndDocument() throws Exception {
		// A free port is found by binding and closing a socket; the same number goes to the demo
		// folder and later to TimeStampServer.
		try (ServerSocket socket = new ServerSocket(0)) {
			tsaPort = socket.getLocalPort();
		}
		new DemoFolder(temp.newFolder("demo")).writeAll(tsaPort);
		settings = new String(Files.readAllBytes(file("demo/galmelix-crypto-demo-settings.json").toPath()), StandardCharsets.UTF_8);
		document = file("document.txt");
		Files.write(document.toPath(), "document to sign".getBytes(StandardCharsets.UTF_8));
	}

	private static File file(String name) {
		return new File(temp.getRoot(), name);
	}

	/**
	 * A new processor for each signature, with no window and the demo PIN preset.
	 */
	private static SignatureProcessor signer() throws Exception {
		SignatureProcessor signer = new SignatureProcessor(settings);
		signer.setDisplayWindow(false);
		signer.setSigPassword("1234".toCharArray());
		return signer;
	}

	@Test
	public void eachSignatureOfAFileIsSavedAsANumberedFileThatVerifies() throws Exception {
		signer().createSignature_PKCS7(document.getPath(), file("first.p7s").getPath(), true);
		// both.p7s is first.p7s with a second, parallel signature over the same document.
		signer().createSignature_PKCS7_Parallel(document.getPath(), file("both.p7s").getPath(), file("first.p7s").getPath());
		CryptoLibrary2.saveSignatures(file("both.p7s").toURI(), file("saved.p7s").getPath());
		// With two signatures an index is inserted before the extension, giving saved0.p7s and
		// saved1.p7s, and the plain name is not written.
		assertFalse(file("saved.p7s").exists());
		for (int i = 0; i < 2; i++) {
			File saved = file("saved" + i + ".p7s");
			assertEquals(1, new CMSSignedData(Files.readAllBytes(saved.toPath())).getSignerInfos().size());
			VerificationProcessor verifier = new VerificationProcessor(settings);
			verifier.setDisplayWindow(false);
			// Each saved file holds one signer and verifies against the document passed
			// separately.
			verifier.verifySignature(saved.getPath(), document.getPath());
		}
		CryptoLibrary2.saveSignatures(file("first.p7s").toURI(), file("single.p7s").getPath());
		// A file with a single signature is saved under the name as given.
		assertTrue(file("single.p7s").exists());
		try {
			CryptoLibrary2.saveSignatures(document.toURI(), file("none.p7s").getPath());
			fail("saved the signatures of an unsigned file");
		} catch (EngineException expected) {
		}
	}

	@Test
	public void strippingAnAttachedSignatureGivesTheSignedBytes() throws Exception {
		byte[] data = { 0, 1, 2, 'x' };
		// Both the attached CMS and the XAdES-BES signature give back exactly the original four
		// bytes.
		assertArrayEquals(data, CryptoLibrary2.stripSignatures(signer().createSignature_PKCS7(data, false)));
		assertArrayEquals(data, CryptoLibrary2.stripSignatures(signer().createSignature_XAdES_BES(data, false)));
		try {
			CryptoLibrary2.stripSignatures(data);
			fail("stripped unsigned data");
		} catch (EngineException expected) {
		}
	}

	@Test
	public void signatureInfoNamesTheSignatureItsCounterSignatureAndTimeStamp() throws Exception {
		TimeStampServer tsa = new TimeStampServer(file("demo"), tsaPort);
		// The server runs only around the XAdES-T call, and the finally block stops it even when
		// signing fails.
		tsa.start();
		try {
			signer().createSignature_XAdES_T(document.getPath(), file("signed.xml").getPath(), false);
		} finally {
			tsa.stop();
		}
		// The counter-signature over signed.xml adds an XAdES-BES signature.
		signer().createCounterSignature_XAdES_BES(file("signed.xml").getPath(), file("counter.xml").getPath(), null);
		String info = CryptoLibrary2.readSignatureInfoFromUri(file("counter.xml").toURI(), true);
		// The XAdES-T signature must be listed, not at the very start, and before its XAdES-BES
		// counter-signature.
		assertTrue(info, info.indexOf(">XAdES-T<") < info.indexOf(">XAdES-BES<") && info.indexOf(">XAdES-T<") > 0);
		// The signer's name appears twice, once for the signature and once for the
		// counter-signature.
		assertEquals(info, 2, info.split(">CN=Jan Kowalski,").length - 1);
		assertTrue(info, info.contains(">CN=Demo Time Stamping Authority,"));
		// With true the info includes the signed document as Base64.
		assertTrue(info, info.contains(">" + Base64.getEncoder().encodeToString(Files.readAllBytes(document.toPath())) + "<"));
		String withoutData = CryptoLibrary2.readSignatureInfo(Files.readAllBytes(file("counter.xml").toPath()), false);
		// With false the info still names the XAdES-BES signature but must not contain this Base64
		// string.
		assertTrue(withoutData, withoutData.contains(">XAdES-BES<") && !withoutData.contains("ZG9jdW1lbnQgdG8gc2lnbg=="));
	}
}
