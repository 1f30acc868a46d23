package pl.com.galmelix.crypto.provider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.library.SupportedCertificateType;

/**
 * An X.509 certificate (of a key, a time-stamp authority, a recipient ...). Names are in RFC 2253
 * form, the serial number is decimal.
 */
public class KeyCertInfo {

	private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

	/** Keywords of the name attributes that RFC 2253 leaves as OIDs. */
	public static final Map<String, String> NAMES = Map.of("2.5.4.5", "SERIALNUMBER");

	private X509Certificate certificate;
	private SupportedCertificateType certificateType = SupportedCertificateType.NON_DETERMINED;

	public KeyCertInfo() {
	}

	public KeyCertInfo(X509Certificate certificate) {
		this.certificate = certificate;
	}

	/**
	 * @param cert DER encoding, or PEM / Base64 text, of a certificate
	 * @throws InvalidBERException when the data is not a certificate
	 */
	public void setCert(byte[] cert) throws InvalidBERException {
		if (cert == null || cert.length == 0) {
			throw new InvalidBERException("No certificate data");
		}
		byte[] der = cert;
		if ((cert[0] & 0xff) != 0x30) {
			der = fromText(new String(cert, StandardCharsets.ISO_8859_1));
		}
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
		} catch (CertificateException | RuntimeException ex) {
			throw new InvalidBERException("Not a certificate: " + ex.getMessage(), ex);
		}
	}

	/** The certificate's qualification, as far as a verification has decided it. */
	public SupportedCertificateType getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(SupportedCertificateType certificateType) {
		this.certificateType = certificateType;
	}

	private static byte[] fromText(String text) throws InvalidBERException {
		String body = text;
		int begin = body.indexOf("-----BEGIN");
		if (begin >= 0) {
			int start = body.indexOf('\n', begin);
			int end = body.indexOf("-----END", begin);
			if (start < 0 || end < start) {
				throw new InvalidBERException("Incomplete PEM certificate");
			}
			body = body.substring(start + 1, end);
		}
		try {
			return Base64.getDecoder().decode(body.replaceAll("\\s+", ""));
		} catch (IllegalArgumentException ex) {
			throw new InvalidBERException("Not a certificate: " + ex.getMessage(), ex);
		}
	}

	/** @return DER encoding of the certificate, or null when none is set */
	public byte[] getCert() {
		if (certificate == null) {
			return null;
		}
		try {
			return certificate.getEncoded();
		} catch (CertificateException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** @return the certificate, or null when none is set */
	public X509Certificate getX509Certificate() {
		return certificate;
	}

	/** @return subject name (RFC 2253) */
	public String getBasicSubject() {
		return certificate.getSubjectX500Principal().getName(X500Principal.RFC2253, NAMES);
	}

	/** @return issuer name (RFC 2253) */
	public String getBasicIssuer() {
		return certificate.getIssuerX500Principal().getName(X500Principal.RFC2253, NAMES);
	}

	/** @return serial number, decimal */
	public String getSerial() {
		return certificate.getSerialNumber().toString();
	}

	/**
	 * @return the key usages as a list separated by ", " in RFC 5280 names (e.g.
	 *         "digitalSignature, nonRepudiation"); "" when the certificate has no key usage extension
	 */
	public String getKeyUsage() {
		boolean[] usage = certificate.getKeyUsage();
		StringBuilder sb = new StringBuilder();
		if (usage != null) {
			for (int i = 0; i < usage.length && i < KEY_USAGES.length; i++) {
				if (usage[i]) {
					if (sb.length() > 0) {
						sb.append(", ");
					}
					sb.append(KEY_USAGES[i]);
				}
			}
		}
		return sb.toString();
	}

	public Date getValidityNotBefore() {
		return certificate.getNotBefore();
	}

	public Date getValidityNotAfter() {
		return certificate.getNotAfter();
	}

	/** @return the certificate's decoded structure */
	public DecodedCertificate getCertDecoded() {
		return new DecodedCertificate(certificate);
	}

	/** The decoded structure of a certificate. */
	public static class DecodedCertificate {

		private final X509Certificate certificate;

		DecodedCertificate(X509Certificate certificate) {
			this.certificate = certificate;
		}

		public TbsCertificate getTbsCertificate() {
			return new TbsCertificate(certificate);
		}
	}

	/** The to-be-signed part of a certificate. */
	public static class TbsCertificate {

		private final X509Certificate certificate;

		TbsCertificate(X509Certificate certificate) {
			this.certificate = certificate;
		}

		public CertificateName getIssuer() {
			return new CertificateName(certificate.getIssuerX500Principal());
		}

		public CertificateName getSubject() {
			return new CertificateName(certificate.getSubjectX500Principal());
		}
	}

	/** A distinguished name of a certificate. */
	public static class CertificateName {

		private final X500Principal principal;

		CertificateName(X500Principal principal) {
			this.principal = principal;
		}

		/** @return the name in RFC 2253 form */
		public String getName() {
			return principal.getName(X500Principal.RFC2253, NAMES);
		}
	}
}
