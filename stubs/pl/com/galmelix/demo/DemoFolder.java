/*
 * Stand-in for the signature card, its certification authority and a time-stamping authority:
 * writes a demo folder with a CA certificate and CRL, the card as PKCS#12 files, the TSA's key,
 * a trusted-list file and a settings JSON pointing at them. Not part of the library.
 */
package pl.com.galmelix.demo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class DemoFolder {
	public static final char[] PASSWORD = "1234".toCharArray();
	static final String SETTINGS = "galmelix-crypto-demo-settings.json";
	static final int TSA_PORT = 8318;
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final File folder;
	private final KeyPair caKeys;
	private final X509Certificate ca;
	private long serial = System.currentTimeMillis();

	public DemoFolder(File folder) throws Exception {
		this.folder = folder;
		folder.mkdirs();
		new File(folder, "store").mkdirs();
		caKeys = keys();
		ca = certificate("CN=Demo Qualified CA,O=Galmelix Demo,C=PL", caKeys.getPublic(), -1, 3650, true,
				new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign), false, null);
	}

	/** Writes the whole demo folder: `java … pl.com.galmelix.demo.DemoFolder [folder] [tsa port]`. */
	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : "demo");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : TSA_PORT;
		new DemoFolder(folder).writeAll(port);
		System.out.println("Demo folder written: " + folder.getAbsolutePath());
	}

	public void writeAll(int tsaPort) throws Exception {
		KeyPair qualified = keys();
		KeyPair plain = keys();
		KeyPair expired = keys();
		KeyPair revoked = keys();
		KeyPair recipient = keys();
		KeyPair tsa = keys();
		KeyUsage signing = new KeyUsage(KeyUsage.nonRepudiation | KeyUsage.digitalSignature);
		X509Certificate qualifiedCert = certificate("CN=Jan Kowalski,SERIALNUMBER=PNOPL-80010112345,O=Galmelix Demo,C=PL",
				qualified.getPublic(), -1, 730, false, signing, true, null);
		X509Certificate plainCert = certificate("CN=Anna Nowak,O=Galmelix Demo,C=PL", plain.getPublic(), -1, 730, false,
				new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment), false, null);
		X509Certificate expiredCert = certificate("CN=Piotr Wisniewski,O=Galmelix Demo,C=PL", expired.getPublic(), -400, 30,
				false, signing, true, null);
		X509Certificate revokedCert = certificate("CN=Ewa Revoked,O=Galmelix Demo,C=PL", revoked.getPublic(), -1, 730, false,
				signing, true, null);
		X509Certificate recipientCert = certificate("CN=Demo Recipient,O=Galmelix Demo,C=PL", recipient.getPublic(), -1, 730,
				false, new KeyUsage(KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.digitalSignature), false, null);
		X509Certificate tsaCert = certificate("CN=Demo Time Stamping Authority,O=Galmelix Demo,C=PL", tsa.getPublic(), -1, 3650,
				false, new KeyUsage(KeyUsage.digitalSignature), false, KeyPurposeId.id_kp_timeStamping);

		pkcs12("card.p12", new String[] { "qualified", "plain" }, new KeyPair[] { qualified, plain },
				new X509Certificate[] { qualifiedCert, plainCert });
		pkcs12("expired.p12", new String[] { "expired" }, new KeyPair[] { expired }, new X509Certificate[] { expiredCert });
		pkcs12("revoked.p12", new String[] { "revoked" }, new KeyPair[] { revoked }, new X509Certificate[] { revokedCert });
		pkcs12("recipient.p12", new String[] { "recipient" }, new KeyPair[] { recipient },
				new X509Certificate[] { recipientCert });
		pkcs12("tsa.p12", new String[] { "tsa" }, new KeyPair[] { tsa }, new X509Certificate[] { tsaCert });
		write("recipient.cer", recipientCert.getEncoded());
		write("store/ca.cer", ca.getEncoded());
		write("store/tsa.cer", tsaCert.getEncoded());
		write("store/ca.crl", crl(revokedCert).getEncoded());
		write("store/tsl.xml", trustedList().getBytes(StandardCharsets.UTF_8));
		writeSettings(SETTINGS, "card.p12", tsaPort);
		writeSettings("settings-expired.json", "expired.p12", tsaPort);
		writeSettings("settings-revoked.json", "revoked.p12", tsaPort);
		writeSettings("settings-recipient.json", "recipient.p12", tsaPort);
	}

	private void writeSettings(String name, String keyStore, int tsaPort) throws IOException {
		String password = Base64.getEncoder().encodeToString(
				URLEncoder.encode(new String(PASSWORD), "UTF-8").getBytes(StandardCharsets.UTF_8));
		String json = "{\n"
				+ "  \"keystore\": \"" + path(keyStore) + "\",\n"
				+ "  \"keystore_pwd\": \"" + password + "\",\n"
				+ "  \"localstore\": \"" + path("store") + "\",\n"
				+ "  \"timestamping\": true,\n"
				+ "  \"tsa_url\": \"http://127.0.0.1:" + tsaPort + "/tsa\",\n"
				+ "  \"tsa_authorisation\": false\n"
				+ "}\n";
		write(name, json.getBytes(StandardCharsets.UTF_8));
	}

	private String path(String name) {
		return new File(folder, name).getAbsolutePath().replace("\\", "/");
	}

	/** An ETSI TS 119 612 trusted list naming the CA as a qualified CA service in force. */
	private String trustedList() throws Exception {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TrustServiceStatusList xmlns=\"http://uri.etsi.org/02231/v2#\">\n"
				+ "  <SchemeInformation>\n    <SchemeOperatorName><Name xml:lang=\"en\">Galmelix Demo</Name></SchemeOperatorName>\n"
				+ "    <SchemeName><Name xml:lang=\"en\">Demo trusted list</Name></SchemeName>\n"
				+ "    <SchemeTerritory>PL</SchemeTerritory>\n  </SchemeInformation>\n"
				+ "  <TrustServiceProviderList><TrustServiceProvider>\n"
				+ "    <TSPInformation><TSPName><Name xml:lang=\"en\">Galmelix Demo</Name></TSPName></TSPInformation>\n"
				+ "    <TSPServices><TSPService><ServiceInformation>\n"
				+ "      <ServiceTypeIdentifier>http://uri.etsi.org/TrstSvc/Svctype/CA/QC</ServiceTypeIdentifier>\n"
				+ "      <ServiceName><Name xml:lang=\"en\">" + ca.getSubjectX500Principal().getName() + "</Name></ServiceName>\n"
				+ "      <ServiceDigitalIdentity><DigitalId><X509Certificate>" + Base64.getEncoder().encodeToString(ca.getEncoded())
				+ "</X509Certificate></DigitalId></ServiceDigitalIdentity>\n"
				+ "      <ServiceStatus>http://uri.etsi.org/TrstSvc/TrustedList/Svcstatus/granted</ServiceStatus>\n"
				+ "    </ServiceInformation></TSPService></TSPServices>\n"
				+ "  </TrustServiceProvider></TrustServiceProviderList>\n</TrustServiceStatusList>\n";
	}

	private static KeyPair keys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		return generator.generateKeyPair();
	}

	private X509Certificate certificate(String subject, PublicKey key, int fromDays, int days, boolean isCa, KeyUsage usage,
			boolean qualified, KeyPurposeId purpose) throws Exception {
		long now = System.currentTimeMillis();
		X500Name name = X500Name.getInstance(new X500Principal(subject).getEncoded());
		X500Name issuer = ca == null ? name : X500Name.getInstance(ca.getSubjectX500Principal().getEncoded());
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial++),
				new Date(now + fromDays * DAY), new Date(now + (fromDays + days) * DAY), name, key);
		builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
		builder.addExtension(Extension.keyUsage, true, usage);
		if (purpose != null) {
			builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purpose));
		}
		if (qualified) {
			ASN1EncodableVector statements = new ASN1EncodableVector();
			statements.add(new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance));
			statements.add(new QCStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcSSCD));
			builder.addExtension(Extension.qCStatements, false, new DERSequence(statements));
			builder.addExtension(Extension.certificatePolicies, false,
					new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier("0.4.0.194112.1.2"))));
		}
		ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate());
		return new JcaX509CertificateConverter().getCertificate(builder.build(contentSigner));
	}

	private X509CRLHolder crl(X509Certificate revoked) throws Exception {
		Date now = new Date();
		X509v2CRLBuilder builder = new X509v2CRLBuilder(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()), now);
		builder.setNextUpdate(new Date(now.getTime() + 30 * DAY));
		builder.addCRLEntry(revoked.getSerialNumber(), now, CRLReason.keyCompromise);
		return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate()));
	}

	private void pkcs12(String name, String[] aliases, KeyPair[] keys, X509Certificate[] certificates) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		for (int i = 0; i < aliases.length; i++) {
			store.setKeyEntry(aliases[i], keys[i].getPrivate(), PASSWORD, new X509Certificate[] { certificates[i], ca });
		}
		try (OutputStream out = new FileOutputStream(new File(folder, name))) {
			store.store(out, PASSWORD);
		}
	}

	private void write(String name, byte[] data) throws IOException {
		Files.write(new File(folder, name).toPath(), data);
	}
}
