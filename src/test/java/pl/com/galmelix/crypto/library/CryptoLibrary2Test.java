/*
 * Exercises static helpers of CryptoLibrary2 that need no card: Base64 conversion, cutting Base64
 * and text sections out of result XML, describing DER or PEM certificates, reading the first
 * failed operation of a serialized task list, and filtering PEM certificates down to valid CRL
 * signers. A demo folder is written once for the whole class, and only the certificate description
 * test reads from it.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.base.core.util.codec.hash.HashUtil;
import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.xml.model.BinaryData;
import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.MessageProperty;
import pl.com.galmelix.xml.model.ResultStatus;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.TextItem;

public class CryptoLibrary2Test {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	private static File demo;

	@BeforeClass
	public static void writeDemoFolder() throws Exception {
		demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(0);
	}

	@Test
	public void convertsBase64BothWays() throws Exception {
		// 00 01 FE encode to AAH+ and the lone 'a' (0x61) encodes to YQ== with padding, which is
		// the text written to the file below.
		byte[] data = { 0, 1, (byte) 0xfe, 'a' };
		assertArrayEquals(data, CryptoLibrary2.fromBase64(CryptoLibrary2.toBase64(data)));
		assertArrayEquals("zażółć".getBytes(StandardCharsets.UTF_8),
				Base64.getDecoder().decode(CryptoLibrary2.stringToBase64("zażółć")));
		File in = temp.newFile();
		File out = temp.newFile();
		// The two Base64 quads are split by CRLF and LF, so base64FileToBinary must skip line
		// breaks to get the four bytes back.
		Files.write(in.toPath(), ("AAH+\r\nYQ==\n").getBytes(StandardCharsets.US_ASCII));
		CryptoLibrary2.base64FileToBinary(in, out);
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		try {
			// Spaces and '!' are outside the Base64 alphabet, so fromBase64 has to throw
			// EngineException; reaching fail() means it accepted them.
			CryptoLibrary2.fromBase64("not base64 !");
			fail();
		} catch (EngineException expected) {
		}
	}

	@Test
	public void extractsSectionsOnlyWhenBothDelimitersArePresent() throws Exception {
		// A section is found with or without an enclosing element; aGVsbG8= decodes to hello.
		assertArrayEquals("hello".getBytes(StandardCharsets.US_ASCII),
				CryptoLibrary2.extractBase64Section("<Result><BinaryData>aGVsbG8=</BinaryData></Result>"));
		assertArrayEquals("hello".getBytes(StandardCharsets.US_ASCII),
				CryptoLibrary2.extractBase64Section("<BinaryData>aGVsbG8=</BinaryData>"));
		// Without the closing tag the Base64 extractor gives null, while the text extractor below
		// gives an empty string.
		assertNull(CryptoLibrary2.extractBase64Section("<Result><BinaryData>aGVsbG8="));
		assertEquals("a text", CryptoLibrary2.extractTextSection("<R><Description>a text</Description></R>"));
		assertEquals("a text", CryptoLibrary2.extractTextSection("<Description>a text</Description>"));
		assertEquals("", CryptoLibrary2.extractTextSection("<R><Description>a text"));
	}

	@Test
	public void describesCertificatesGivenAsDerOrPem() throws Exception {
		byte[] der = Files.readAllBytes(new File(demo, "recipient.cer").toPath());
		// The description must carry the subject name, the issuer name and the key usage name of
		// the demo recipient certificate.
		String xml = CryptoLibrary2.describeCertificate(der);
		assertTrue(xml, xml.contains("CN=Demo Recipient,O=Galmelix Demo,C=PL"));
		assertTrue(xml, xml.contains("CN=Demo Qualified CA,O=Galmelix Demo,C=PL"));
		assertTrue(xml, xml.contains("keyEncipherment"));
		String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(der)
				+ "\n-----END CERTIFICATE-----\n";
		// Wrapping the same DER as PEM must give a description equal character for character.
		assertEquals(xml, CryptoLibrary2.describeCertificateText(pem));
		try {
			CryptoLibrary2.describeCertificate("no certificate".getBytes(StandardCharsets.US_ASCII));
			fail();
		} catch (EngineException expected) {
		}
	}

	@Test
	public void readsTheFirstFailedOperationOfAWrittenTaskList() throws Exception {
		// Three operations with codes 0, 2 and 1: the parser must report the first non-zero one,
		// code 2 with detail 2011, not the later code 1.
		SignedContent taskList = new SignedContent();
		SignerInfo task = new SignerInfo();
		task.setMethod(new TextItem("PKCS#7"));
		task.addSignOperation(operation(0, "Success", "Signed", 0));
		task.addSignOperation(operation(2, "Error", "The certificate may not sign", 2011));
		task.addSignOperation(operation(1, "Operation failed", "Later failure", 3003));
		taskList.addTask(task);
		// The list is serialized and turned back into text with its own encoding, which is the
		// form the parsers receive.
		String xml = new String(taskList.toBytes(""), taskList.getEncoding());

		ItemInfo info = CryptoLibrary2.parseSignatureResult(xml);
		assertEquals(2, info.getSlotIndex());
		assertEquals(2011, info.getCount());
		assertEquals("2;2011;Error;The certificate may not sign", CryptoLibrary2.formatSignatureResult(xml));

		SignedContent allFine = new SignedContent();
		SignerInfo fine = new SignerInfo();
		fine.addSignOperation(operation(0, "Success", "First", 0));
		fine.addSignOperation(operation(0, "Success", "Last", 0));
		allFine.addTask(fine);
		// When every operation succeeds, the last one is reported, so this gives 0;0;Success;Last
		// rather than the First entry; fields are code, detail code, status and detail.
		assertEquals("0;0;Success;Last",
				CryptoLibrary2.formatSignatureResult(new String(allFine.toBytes(""), allFine.getEncoding())));
	}

	/**
	 * Builds one operation with a three-byte input, a ResultStatus of the status text and code,
	 * and a MessageProperty of the detail text and its numeric code.
	 */
	private static CertificateRef operation(int code, String status, String detail, int detailCode) {
		CertificateRef operation = new CertificateRef();
		CertificateData input = new CertificateData();
		input.setBinaryData(new BinaryData(new byte[] { 1, 2, 3 }));
		operation.setInput(input);
		operation.add(new ResultStatus(status, code));
		operation.add(new MessageProperty(detail, detailCode));
		return operation;
	}

	@Test
	public void acceptsOnlyCertificatesThatMaySignCrlsUnderAnAcceptedPolicyAndAreValid() throws Exception {
		// Only good combines cRLSign, the first policy OID and an end date in the future; each of
		// the other three differs from it in key usage, policy OID or validity.
		X509Certificate good = certificate(KeyUsage.cRLSign | KeyUsage.keyCertSign, "0.4.0.194112.1.2", 1);
		X509Certificate noCrlSign = certificate(KeyUsage.digitalSignature, "0.4.0.194112.1.2", 1);
		X509Certificate otherPolicy = certificate(KeyUsage.cRLSign, "1.2.3.4", 1);
		X509Certificate expired = certificate(KeyUsage.cRLSign, "0.4.0.194112.1.3", -1);
		// good sits second in the PEM text, so position cannot pick it; the expected result holds
		// its hash alone.
		String text = pem(noCrlSign) + pem(good) + pem(otherPolicy) + pem(expired);
		assertEquals("<AcceptedCertificates><CertificateHash>" + HashUtil.encode(good.getEncoded())
				+ "</CertificateHash></AcceptedCertificates>", CryptoLibrary2.validateCertificates(null, text));
		try {
			// A block whose body A is not decodable Base64 must fail the whole call with
			// TransportException instead of being dropped.
			CryptoLibrary2.validateCertificates(null, pem(good) + "-----BEGIN CERTIFICATE-----\nA\n-----END CERTIFICATE-----\n");
			fail("a block that is no Base64 was skipped");
		} catch (TransportException expected) {
		}
	}

	private static String pem(X509Certificate certificate) throws Exception {
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded())
				+ "\n-----END CERTIFICATE-----\n";
	}

	/**
	 * Builds a self-signed RSA certificate valid from two years ago until years times 365 days
	 * from now, so -1 ends a year ago; the subject mixes all arguments so each certificate
	 * differs.
	 */
	private static X509Certificate certificate(int usage, String policy, int years) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		long now = System.currentTimeMillis();
		X500Name name = new X500Name("CN=CRL issuer " + usage + policy + years);
		// 365L keeps the product in long: 365 * 86400000 = 31,536,000,000 would overflow int,
		// whose maximum is 2,147,483,647.
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now),
				new Date(now - 2 * 365L * 86400000), new Date(now + years * 365L * 86400000), name, keys.getPublic());
		builder.addExtension(Extension.keyUsage, true, new KeyUsage(usage));
		builder.addExtension(Extension.certificatePolicies, false,
				new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(policy))));
		return new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
	}
}
