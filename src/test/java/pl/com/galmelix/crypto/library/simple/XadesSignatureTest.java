package pl.com.galmelix.crypto.library.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.library.CryptoLibrary2;
import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.demo.TimeStampServer;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.xml.util.XmlSignatures;

/**
 * Tests XAdES signatures of each level, counter-signatures and CMS parallel signatures against a
 * live TimeStampServer on a free local port.
 */
public class XadesSignatureTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	private static String settings;
	private static TimeStampServer tsa;
	private static File document;

	@BeforeClass
	public static void startTsa() throws Exception {
		File demo = temp.newFolder("demo");
		int port;
		// Port 0 makes the system pick a free port. The socket is closed so the TSA can bind that
		// port, and the same port goes into the settings.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		new DemoFolder(demo).writeAll(port);
		tsa = new TimeStampServer(demo, port);
		tsa.start();
		// The name repeats DemoFolder.SETTINGS, which is package-private and so cannot be reached
		// from this package.
		settings = new String(Files.readAllBytes(new File(demo, "galmelix-crypto-demo-settings.json").toPath()), StandardCharsets.UTF_8);
		document = temp.newFile("document.txt");
		Files.write(document.toPath(), "document to sign".getBytes(StandardCharsets.UTF_8));
	}

	@AfterClass
	public static void stopTsa() {
		tsa.stop();
	}

	private static SignatureProcessor processor() throws Exception {
		SignatureProcessor processor = new SignatureProcessor(settings);
		processor.setDisplayWindow(false);
		// "1234" is DemoFolder.PASSWORD, the password of card.p12.
		processor.setSigPassword("1234".toCharArray());
		return processor;
	}

	/** Core-validates every ds:Signature of the XML (detached data given, or resolved by its URI); returns the document. */
	private static Document validate(byte[] xml, byte[] data) throws Exception {
		Document parsed = XmlSignatures.parse(xml);
		NodeList signatures = parsed.getElementsByTagNameNS(XmlSignatures.DSIG_NS, "Signature");
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		for (int i = 0; i < signatures.getLength(); i++) {
			Element signature = (Element) signatures.item(i);
			// The key comes from the certificate inside the signature itself, so this checks
			// integrity only, not the certificate chain.
			X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(XmlSignatures.getSigningCertificate(signature)));
			DOMValidateContext context = new DOMValidateContext(KeySelector.singletonKeySelector(certificate.getPublicKey()), signature);
			// A parsed DOM does not know Id as an ID attribute. Registering every Id lets
			// same-document references such as "#id" resolve.
			NodeList all = parsed.getElementsByTagName("*");
			for (int j = 0; j < all.getLength(); j++) {
				if (((Element) all.item(j)).hasAttribute("Id")) {
					context.setIdAttributeNS((Element) all.item(j), null, "Id");
				}
			}
			context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			if (data != null) {
				// Only a reference without a URI takes the given bytes. With data null, every
				// reference must resolve by its URI.
				context.setURIDereferencer((reference, c) -> reference.getURI() == null ? new OctetStreamData(new ByteArrayInputStream(data))
						: factory.getURIDereferencer().dereference(reference, c));
			}
			assertTrue(factory.unmarshalXMLSignature(context).validate(context));
		}
		return parsed;
	}

	private static int count(Document document, String name) {
		return document.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", name).getLength();
	}

	/** One path each: BES of a file (detached), T of files (enveloping), C of XML bytes (enveloping), A of bytes (detached). */
	@Test
	public void eachXadesLevelValidatesAndHoldsItsElements() throws Exception {
		File bes = new File(temp.getRoot(), "BES.xml");
		File t = new File(temp.getRoot(), "T.xml");
		processor().createSignature_XAdES_BES(document.getPath(), bes.getPath(), true);
		processor().createSignature_XAdES_T(new String[] { document.getPath() }, new String[] { t.getPath() }, false);
		byte[] xml = "<order xmlns=\"urn:demo\"><item>1</item></order>".getBytes(StandardCharsets.UTF_8);
		byte[] data = { 0, 1, 2, 3 };
		byte[][] signed = { Files.readAllBytes(bes.toPath()), Files.readAllBytes(t.toPath()),
				processor().createSignature_XAdES_C(xml, false), processor().createSignature_XAdES_A(data, true) };
		for (int i = 0; i < signed.length; i++) {
			// Only the A signature (i == 3) is detached over bytes. The detached BES of a file
			// resolves through its file URI.
			Document document = validate(signed[i], i == 3 ? data : null);
			assertEquals(1, count(document, "SigningCertificate"));
			// Each level holds the elements of the ones before it. For example, C (i == 2) expects
			// one time stamp, certificate refs and CRL ref, but no archive time stamp.
			assertEquals(i >= 1 ? 1 : 0, count(document, "SignatureTimeStamp"));
			assertEquals(i >= 2 ? 1 : 0, count(document, "CompleteCertificateRefs"));
			assertEquals(i >= 2 ? 1 : 0, count(document, "CRLRef"));
			assertEquals(i >= 3 ? 1 : 0, count(document, "ArchiveTimeStamp"));
		}
		assertTrue(new String(signed[0], StandardCharsets.UTF_8).contains("URI=\"" + document.toURI()));
		// The enveloping signature keeps the signed XML as elements in their own namespace.
		assertEquals(1, XmlSignatures.parse(signed[2]).getElementsByTagNameNS("urn:demo", "item").getLength());
	}

	@Test
	public void counterSignaturesOfEachLevelNestAndAllValidate() throws Exception {
		File signed = new File(temp.getRoot(), "counter-0.xml");
		processor().createSignature_XAdES_BES(document.getPath(), signed.getPath(), false);
		String[] levels = { "BES", "T", "C", "A" };
		for (int i = 0; i < levels.length; i++) {
			File counter = new File(temp.getRoot(), "counter-" + (i + 1) + ".xml");
			// Even rounds (BES, C) call the single-path overload and odd rounds (T, A) the array
			// one. The method name is built from the level.
			if (i % 2 == 0) {
				SignatureProcessor.class.getMethod("createCounterSignature_XAdES_" + levels[i], String.class, String.class, String.class)
						.invoke(processor(), signed.getPath(), counter.getPath(), null);
			} else {
				SignatureProcessor.class.getMethod("createCounterSignature_XAdES_" + levels[i], String[].class, String[].class, String[].class)
						.invoke(processor(), new String[] { signed.getPath() }, new String[] { counter.getPath() }, null);
			}
			Document document = validate(Files.readAllBytes(counter.toPath()), null);
			// Each round nests one more counter-signature. After A (i == 3) the file holds 5
			// ds:Signature and 4 CounterSignature elements.
			assertEquals(i + 2, document.getElementsByTagNameNS(XmlSignatures.DSIG_NS, "Signature").getLength());
			assertEquals(i + 1, count(document, "CounterSignature"));
			signed = counter;
		}
	}

	/** Without Ids a counter-signature is verified by its own element, and a time stamp against its signature value. */
	@Test
	public void signaturesWithoutIdsAreVerifiedByTheirOwnElements() throws Exception {
		File top = new File(temp.getRoot(), "top.xml");
		File counter = new File(temp.getRoot(), "counter.xml");
		Files.write(top.toPath(), processor().createSignature_XAdES_T("data".getBytes(), false));
		processor().createCounterSignature_XAdES_BES(top.getPath(), counter.getPath(), null);
		String xml = new String(Files.readAllBytes(counter.toPath()), StandardCharsets.UTF_8);
		// This is the index of the second "<ds:Signature ", the counter-signature, so the first Id
		// removed after it is its own.
		int inner = xml.indexOf("<ds:Signature ", xml.indexOf("<ds:Signature ") + 1);
		String report = new CryptoLibrary2(settings).signBytes(
				(xml.substring(0, inner) + xml.substring(inner).replaceFirst(" Id=\"[^\"]*\"", "")).getBytes(StandardCharsets.UTF_8));
		assertTrue(report, report.contains("<code>0</code>") && !report.contains("<timeStampCertificate>"));
		// Dropping the Id of SignatureValue makes the T signature's time stamp be reported as not
		// valid, with code 2.
		String stamped = new String(Files.readAllBytes(top.toPath()), StandardCharsets.UTF_8)
				.replaceFirst("(<ds:SignatureValue) Id=\"[^\"]*\"", "$1");
		report = new CryptoLibrary2(settings).signBytes(stamped.getBytes(StandardCharsets.UTF_8));
		assertTrue(report, report.contains("<code>2</code>") && report.contains("The signature time stamp is not valid"));
	}

	/** Verifies each signer of the detached CMS over the content; returns how many carry a signature time stamp. */
	private static int verifyAll(byte[] cms, byte[] content, int signers) throws Exception {
		CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(content), cms);
		assertEquals(signers, signedData.getSignerInfos().size());
		int stamped = 0;
		for (SignerInformation signer : signedData.getSignerInfos()) {
			assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder()
					.build(SignerInfoUtils.findCertificate(signedData.getCertificates(), signer.getSID()))));
			// This counts every unsigned attribute, so it equals the number of time stamps only
			// while a time stamp is the only unsigned attribute added.
			stamped += signer.getUnsignedAttributes() == null ? 0 : signer.getUnsignedAttributes().size();
		}
		return stamped;
	}

	@Test
	public void parallelSignaturesAddASignerToTheExistingCms() throws Exception {
		byte[] content = Files.readAllBytes(document.toPath());
		File first = new File(temp.getRoot(), "first.p7s");
		File second = new File(temp.getRoot(), "second.p7s");
		File third = new File(temp.getRoot(), "third.p7s");
		processor().createSignature_PKCS7(document.getPath(), first.getPath(), true);
		processor().createSignature_PKCS7_Parallel(document.getPath(), second.getPath(), first.getPath());
		assertEquals(0, verifyAll(Files.readAllBytes(second.toPath()), content, 2));
		processor().createSignature_PKCS7_Time_Parallel(document.getPath(), third.getPath(), second.getPath());
		assertEquals(1, verifyAll(Files.readAllBytes(third.toPath()), content, 3));
		// With no existing signatures given, first.p7s is rewritten as a new CMS of one
		// time-stamped signer.
		processor().createSignature_PKCS7_Parallel_Time(new String[] { document.getPath() }, new String[] { first.getPath() }, null);
		assertEquals(1, verifyAll(Files.readAllBytes(first.toPath()), content, 1));

		// The byte forms return the new CMS: the two signers of second plus one, then one more
		// with a time stamp.
		byte[] parallel = processor().createSignature_PKCS7_Parallel(content, Files.readAllBytes(second.toPath()));
		assertEquals(0, verifyAll(parallel, content, 3));
		assertEquals(1, verifyAll(processor().createSignature_PKCS7_Parallel_Time(content, parallel), content, 4));
	}

	@Test
	public void failuresComeBackAsSignatureProcessorExceptions() throws Exception {
		File cms = new File(temp.getRoot(), "plain.p7s");
		processor().createSignature_PKCS7(document.getPath(), cms.getPath(), true);
		File out = new File(temp.getRoot(), "failed.xml");
		try {
			processor().createCounterSignature_XAdES_BES(cms.getPath(), out.getPath(), null);
			fail("a CMS has no XAdES signature to counter-sign");
		} catch (SignatureProcessorException expected) {
			// The caught exception wraps another SignatureProcessorException, which holds the
			// code.
			assertEquals(2, ((SignatureProcessorException) expected.getCause()).getCode());
			// No output file is left after a failure.
			assertFalse(out.exists());
		}
		try {
			processor().createSignature_PKCS7_Parallel(document.getPath(), out.getPath(), document.getPath());
			fail("the existing signature is no CMS");
		} catch (SignatureProcessorException expected) {
			assertFalse(out.exists());
		}
	}
}
