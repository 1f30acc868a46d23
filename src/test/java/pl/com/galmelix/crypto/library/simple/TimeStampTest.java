package pl.com.galmelix.crypto.library.simple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.library.CryptoLibrary2;
import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.demo.TimeStampServer;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.tree.ElementNode;
import pl.com.galmelix.xml.model.tree.ElementRef;

public class TimeStampTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	private static File demo;
	private static int port;
	private static TimeStampServer server;

	@BeforeClass
	public static void startTsa() throws Exception {
		port = freePort();
		demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(port);
		server = new TimeStampServer(demo, port);
		server.start();
	}

	@AfterClass
	public static void stopTsa() {
		server.stop();
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static String settings(String from, String to) throws Exception {
		return new String(Files.readAllBytes(new File(demo, "galmelix-crypto-demo-settings.json").toPath()),
				StandardCharsets.UTF_8).replace(from, to);
	}

	private static SignatureProcessor processor(String settings) throws Exception {
		SignatureProcessor processor = new SignatureProcessor(settings);
		processor.setDisplayWindow(false);
		processor.setSigPassword("1234".toCharArray());
		return processor;
	}

	/** Checks the token against tsa.cer, over the SHA-256 of the data, with the current time. */
	private static void verifyToken(TimeStampToken token, byte[] data) throws Exception {
		X509Certificate tsa;
		try (FileInputStream in = new FileInputStream(new File(demo, "store/tsa.cer"))) {
			tsa = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(tsa));
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), token.getTimeStampInfo().getMessageImprintDigest());
		assertTrue(Math.abs(token.getTimeStampInfo().getGenTime().getTime() - System.currentTimeMillis()) < 60000);
	}

	/** Verifies the signature time stamp of the first SignerInfo of a CMS. */
	private static void verifySignatureTimeStamp(byte[] cms) throws Exception {
		SignerInformation signer = new CMSSignedData(cms).getSignerInfos().getSigners().iterator().next();
		verifyToken(new TimeStampToken(ContentInfo.getInstance(signer.getUnsignedAttributes()
				.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken).getAttrValues().getObjectAt(0))), signer.getSignature());
	}

	/** Runs the task list, given as XML, as fetchFromUrl reads it from a file. */
	private static SignedContent run(String settings, String tasks) throws Exception {
		File file = temp.newFile();
		Files.write(file.toPath(), ("<signedContent><timeStampingTask>" + tasks + "</timeStampingTask></signedContent>")
				.getBytes(StandardCharsets.UTF_8));
		return new XMLDecoder().decode(new CryptoLibrary2(settings).fetchFromUrl(CryptoLibrary2.stringToBase64(file.toURI().toString())));
	}

	@Test
	public void aTimeStampingTaskStampsTwoFilesAndASignature() throws Exception {
		byte[] signature = processor(settings("", "")).createSignature_PKCS7(new byte[] { 7 }, false);
		File[] files = { temp.newFile(), temp.newFile() };
		String tasks = "";
		for (File file : files) {
			Files.write(file.toPath(), file.getName().getBytes(StandardCharsets.UTF_8));
			tasks += "<document><input><Uri>" + file.toURI() + "</Uri></input><output><Uri>" + new File(file + ".tsr").toURI()
					+ "</Uri></output></document>";
		}
		tasks += "<signature><input><BinaryData>" + Base64.getEncoder().encodeToString(signature) + "</BinaryData></input></signature>";
		ElementRef ref = run(settings("", ""), tasks).getElementGroups()[0].getRefs()[0];

		for (File file : files) {
			verifyToken(new TimeStampToken(new CMSSignedData(Files.readAllBytes(new File(file + ".tsr").toPath()))),
					Files.readAllBytes(file.toPath()));
		}
		assertEquals("0", ref.getStatus().getCode().getCode());
		verifySignatureTimeStamp(ref.getOutput().getBinaryDocument().getData());
	}

	@Test
	public void errorsOfTimeStamping() throws Exception {
		assertFails(settings(":" + port + "/", ":" + freePort() + "/"), "could not be reached");
		assertFails(settings("\"tsa_authorisation\": false", "\"tsa_authorisation\": true"), "requires authorisation");

		String off = settings("\"timestamping\": true", "\"timestamping\": false");
		assertFails(off, "switched off");
		ElementNode entry = run(off, "<document><input><Uri>" + temp.newFile().toURI() + "</Uri></input></document>")
				.getElementGroups()[0].getEntries()[0];
		assertEquals("2", entry.getStatus().getCode().getCode());
		assertEquals("2022", entry.getStatus().getDescription().getCount());
	}

	private static void assertFails(String settings, String detail) throws Exception {
		try {
			processor(settings).createSignature_PKCS7_Time(new byte[] { 1 }, false);
			fail();
		} catch (SignatureProcessorException e) {
			assertTrue(e.getDetails(), e.getDetails().contains(detail));
		}
	}
}
