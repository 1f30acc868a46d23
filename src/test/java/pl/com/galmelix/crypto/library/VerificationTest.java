/*
 * Builds CMS signatures, a signed PDF and RFC 3161 time stamps from the demo PKCS#12 files with
 * BouncyCastle and PDFBox, passes them to CryptoLibrary2 and checks the XML verification reports
 * it returns. Two demo folders are written once for the whole class: demo's keys are checked
 * against demo's own settings, while keys from other are reported as issued by an untrusted
 * authority. sign, signedPdf and token make the inputs, settings supplies demo's settings with
 * time stamping off, and verified decodes a report and checks each item's status code and detail
 * text in order.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.SignerAttribute;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509AttributeIdentifiers;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectProperty;

public class VerificationTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Written once in writeDemoFolders and shared by every test, which only read from them.
	 */
	private static File demo;
	private static File other;

	@BeforeClass
	public static void writeDemoFolders() throws Exception {
		demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(18319);
		other = temp.newFolder("other");
		new DemoFolder(other).writeAll(18319);
	}

	/** The demo folder's card settings without time stamping. */
	public static String settings(File folder) throws Exception {
		// The replace matches only this exact text, with one space after the colon; any other
		// spelling leaves time stamping as it was written.
		return new String(Files.readAllBytes(new File(folder, "galmelix-crypto-demo-settings.json").toPath()),
				StandardCharsets.UTF_8).replace("\"timestamping\": true", "\"timestamping\": false");
	}

	private static KeyStore load(File p12) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			// The same demo password opens the store and, in sign, each private key.
			store.load(in, DemoFolder.PASSWORD);
		}
		return store;
	}

	/** A CMS SignedData made with a key of a demo PKCS#12 file, with these signed attributes besides the usual. */
	public static byte[] sign(File p12, String alias, byte[] data, boolean attached, Attribute... signed) throws Exception {
		KeyStore store = load(p12);
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// The default generator adds its standard signed attributes, such as content type, message
		// digest and signing time, to the ones passed in; when none are passed the table starts
		// empty.
		generator.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
				.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(new DERSet(signed))))
				.build("SHA256withRSA", (PrivateKey) store.getKey(alias, DemoFolder.PASSWORD),
						(X509Certificate) store.getCertificate(alias)));
		// The whole chain goes into the SignedData so a verifier can build the path from the
		// signer to its authority.
		generator.addCertificates(new JcaCertStore(Arrays.asList(store.getCertificateChain(alias))));
		// attached true puts the data inside the SignedData; false gives a detached signature that
		// needs the data alongside it.
		return generator.generate(new CMSProcessableByteArray(data), attached).getEncoded();
	}

	/** A one-page PDF signed with PDFBox (adbe.pkcs7.detached, with a reason) by the card's qualified key. */
	public static byte[] signedPdf(File folder) throws Exception {
		// A blank document is saved and loaded again because saveIncremental appends to a document
		// read from existing bytes.
		ByteArrayOutputStream blank = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(blank);
		}
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		try (PDDocument document = PDDocument.load(blank.toByteArray())) {
			PDSignature signature = new PDSignature();
			signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			signature.setSignDate(Calendar.getInstance());
			signature.setReason("Approved");
			// PDFBox calls this during saveIncremental with the signed byte ranges; the CMS
			// returned is detached, to match the sub filter.
			document.addSignature(signature, content -> {
				try {
					return sign(new File(folder, "card.p12"), "qualified", content.readAllBytes(), false);
				} catch (Exception e) {
					// The callback may only throw IOException, so any other failure is wrapped in
					// one.
					throw new IOException(e);
				}
			});
			document.saveIncremental(signed);
		}
		return signed.toByteArray();
	}

	/** The one verified signature of each document, asserting its status code and a part of its detail. */
	private static ObjectProperty[] verified(String xml, String... codesAndDetails) throws Exception {
		// Only the first object group is read, and each of its items stands for one document.
		ObjectGroup group = new XMLDecoder().decode(xml).getObjectGroups()[0];
		ObjectProperty[] properties = new ObjectProperty[group.getObjectItems().length];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = group.getObjectItems()[i].getProperties()[0];
			String detail = properties[i].getResult().getDetails().getDescription();
			// codesAndDetails holds pairs, the code at 2i and a detail fragment at 2i+1, so three
			// documents such as the untrusted, revoked and PDF ones need six strings.
			assertEquals(detail, codesAndDetails[2 * i], properties[i].getResult().getStatus().getCode());
			assertTrue(detail, detail.contains(codesAndDetails[2 * i + 1]));
			// The same detail must also appear verbatim as the fault description in the raw XML.
			assertTrue(xml, xml.contains("<fault><Description>" + detail + "</Description>"));
		}
		return properties;
	}

	@Test
	public void verifiesTheCardsSignatureWithAReport() throws Exception {
		byte[] content = "signed content".getBytes(StandardCharsets.UTF_8);
		CryptoLibrary2 library = new CryptoLibrary2(settings(demo));
		byte[] signature = sign(new File(demo, "card.p12"), "qualified", content, true);
		// signBytes returns the verification report for the SignedData it is given.
		String report = library.signBytes(signature);
		verified(report, "0", "Jan Kowalski");
		assertTrue(report, report.contains("<signingCertificate><qualification>QUALIFIED</qualification>"));
		assertTrue(report, report.contains("<subject>CN=Jan Kowalski"));
		// The signing time comes from the signed attribute added moments earlier, so its year is
		// the current one.
		assertTrue(report, report.contains("<signingTime>" + Calendar.getInstance().get(Calendar.YEAR) + "-"));
		assertTrue(report, report.contains("<schemeInfo><name>Demo trusted list</name>"));
		// The card's plain key is reported as non-qualified.
		String plain = library.signBytes(sign(new File(demo, "card.p12"), "plain", content, true));
		assertTrue(plain, plain.contains("<qualification>NONQUALIFIED</qualification>"));

		// With true the result also carries the signed data, which must equal the content that was
		// signed.
		String xml = library.signBase64Plain(Base64.getEncoder().encodeToString(signature), true);
		assertArrayEquals(content, verified(xml, "0", "Jan Kowalski")[0].getDataReference().getBinaryData().getData());
		// Decoding as ISO-8859-1 maps each byte to one char, so the index of the text is its byte
		// offset; flipping one bit of the first content byte leaves the signature bytes intact,
		// but the digest no longer matches.
		signature[new String(signature, StandardCharsets.ISO_8859_1).indexOf("signed content")] ^= 1;
		verified(library.signBytes(signature), "2", "does not match");
	}

	@Test
	public void reportsUntrustedAndRevokedSignersAndVerifiesPdfSignatures() throws Exception {
		byte[] content = { 1, 2, 3 };
		File untrusted = temp.newFile("untrusted.p7m");
		File revoked = temp.newFile("revoked.p7m");
		File pdf = temp.newFile("signed.pdf");
		// Signed with the other folder's card, whose authority the demo settings do not trust.
		Files.write(untrusted.toPath(), sign(new File(other, "card.p12"), "qualified", content, true));
		Files.write(revoked.toPath(), sign(new File(demo, "revoked.p12"), "revoked", content, true));
		Files.write(pdf.toPath(), signedPdf(demo));
		CryptoLibrary2 library = new CryptoLibrary2(settings(demo));
		// The three results come back in the order of the URIs, which verified checks pair by
		// pair.
		String xml = library.signUriArraySigned(new URI[] { untrusted.toURI(), revoked.toURI(), pdf.toURI() }, false);
		ObjectProperty[] properties = verified(xml, "1", "not issued by a certification authority trusted", "2", "was revoked", "0", "Jan Kowalski");
		assertTrue(xml, xml.contains("<revocationInfo>The certificate of CN=Ewa Revoked,O=Galmelix Demo,C=PL was revoked"));
		// A PDF signature is reported under the name of its signature field.
		assertEquals("Signature1", properties[2].getValue());
		verified(library.signUriSigned(pdf.toURI(), true), "0", "Jan Kowalski");
	}

	@Test
	public void aSignerCertificateNotValidAtSigningTimeIsNoMismatch() throws Exception {
		byte[] signature = sign(new File(demo, "expired.p12"), "expired", "signed content".getBytes(), true);
		CryptoLibrary2 library = new CryptoLibrary2(settings(demo));
		// Before tampering, the report blames the certificate's validity, not the content.
		assertEquals("2023", verified(library.signBytes(signature), "2", "Piotr Wisniewski,O=Galmelix Demo,C=PL is not valid")[0]
				.getResult().getDetails().getCount());
		// After tampering, the content mismatch is reported in place of the validity problem.
		signature[new String(signature, StandardCharsets.ISO_8859_1).indexOf("signed content")] ^= 1;
		verified(library.signBytes(signature), "2", "does not match");
	}

	/** A time stamp of the demo folder's TSA over the data. */
	private static TimeStampToken token(File folder, byte[] data) throws Exception {
		KeyStore tsa = load(new File(folder, "tsa.p12"));
		// SHA-1 is used only for the certificate identifier inside the token; the message imprint
		// is the SHA-256 digest of the data, with serial number one and the current time.
		return new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA",
				(PrivateKey) tsa.getKey("tsa", DemoFolder.PASSWORD), (X509Certificate) tsa.getCertificate("tsa")),
				new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
				new ASN1ObjectIdentifier("1.2.3.4.1")).generate(new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256,
				MessageDigest.getInstance("SHA-256").digest(data)), BigInteger.ONE, new Date());
	}

	/** A signature time stamp whose authority the local store does not trust leaves the signature undecided. */
	@Test
	public void anUntrustedSignatureTimeStampIsUndecided() throws Exception {
		CMSSignedData signed = new CMSSignedData(sign(new File(demo, "card.p12"), "qualified", "signed content".getBytes(), true));
		SignerInformation signer = signed.getSignerInfos().iterator().next();
		// The other folder's TSA stamps the signature value, and the stamp is attached as an
		// unsigned attribute, so the signature itself stays valid.
		signer = SignerInformation.replaceUnsignedAttributes(signer, new AttributeTable(new Attribute(PKCSObjectIdentifiers
				.id_aa_signatureTimeStampToken, new DERSet(token(other, signer.getSignature()).toCMSSignedData().toASN1Structure()))));
		// replaceSigners wraps the changed signer in a new SignedData, which is encoded for
		// verification.
		String xml = new CryptoLibrary2(settings(demo)).signBytes(CMSSignedData.replaceSigners(signed, new SignerInformationStore(signer)).getEncoded());
		verified(xml, "1", "time stamp is not valid");
	}

	@Test
	public void reportsCommitmentTypeSignerRoleContentTimeStampAndReason() throws Exception {
		byte[] content = "signed content".getBytes(StandardCharsets.UTF_8);
		// The content time stamp is taken over the content itself by demo's own TSA.
		TimeStampToken token = token(demo, content);
		org.bouncycastle.asn1.x509.Attribute role = new org.bouncycastle.asn1.x509.Attribute(X509AttributeIdentifiers.id_at_role,
				new DERSet(new DERUTF8String("Chief Accountant")));
		byte[] signature = sign(new File(demo, "card.p12"), "qualified", content, true,
				new Attribute(PKCSObjectIdentifiers.id_aa_ets_commitmentType,
						new DERSet(new CommitmentTypeIndication(PKCSObjectIdentifiers.id_cti_ets_proofOfApproval))),
				new Attribute(PKCSObjectIdentifiers.id_aa_ets_signerAttr,
						new DERSet(new SignerAttribute(new org.bouncycastle.asn1.x509.Attribute[] { role }))),
				new Attribute(PKCSObjectIdentifiers.id_aa_ets_contentTimestamp, new DERSet(token.toCMSSignedData().toASN1Structure())));
		CryptoLibrary2 library = new CryptoLibrary2(settings(demo));
		String xml = library.signBytes(signature);
		verified(xml, "0", "Jan Kowalski");
		// Each added signed attribute must show in the report: the commitment type by name, the
		// role text, and the TSA's certificate under the content time stamp.
		assertTrue(xml, xml.contains("<commitmentType>ProofOfApproval</commitmentType>")
				&& xml.contains("<supplementaryAttribute>Chief Accountant</supplementaryAttribute>")
				&& xml.matches(".*<contentTimeStampCertificate>.*<subject>CN=Demo Time Stamping Authority.*"));
		// The reason set in signedPdf is reported as signingReason.
		xml = library.signBytes(signedPdf(demo));
		verified(xml, "0", "Jan Kowalski");
		assertTrue(xml, xml.contains("<signingReason>Approved</signingReason>"));
	}
}
