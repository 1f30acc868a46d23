// Stand-in for org.mozilla.jss.d.a.a (an X.509 certificate) of the obfuscated Mozilla JSS copy
// that cannot be had: a thin view of a BouncyCastle X509CertificateHolder.
// e() is the TBS part: b() serial, d() subject, e()/f() validity, g() issuer;
// a name gives its text with a(boolean) or c().
package org.mozilla.jss.d.a;

import java.io.IOException;
import java.util.Map;
import java.math.BigInteger;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.mozilla.jss.asn1.InvalidBERException;

public class a {

	private final X509CertificateHolder holder;

	public a(X509CertificateHolder holder) {
		this.holder = holder;
	}

	/** @param der DER encoding of a certificate */
	public a(byte[] der) throws InvalidBERException {
		try {
			this.holder = new X509CertificateHolder(der);
		} catch (IOException | RuntimeException ex) {
			throw new InvalidBERException(ex.getMessage(), ex);
		}
	}

	/** @return the BouncyCastle certificate */
	public X509CertificateHolder getHolder() {
		return holder;
	}

	/** @return the TBS part of the certificate */
	public Tbs e() {
		return new Tbs();
	}

	/** The TBS part of the certificate. */
	public class Tbs {

		/** @return serial number */
		public BigInteger b() {
			return holder.getSerialNumber();
		}

		/** @return subject name */
		public Name d() {
			return new Name(holder.getSubject());
		}

		/** @return start of validity */
		public Date e() {
			return holder.getNotBefore();
		}

		/** @return end of validity */
		public Date f() {
			return holder.getNotAfter();
		}

		/** @return issuer name */
		public Name g() {
			return new Name(holder.getIssuer());
		}
	}

	/** A distinguished name. */
	public static class Name {

		private final X500Name name;

		public Name(X500Name name) {
			this.name = name;
		}

		/**
		 * @param rfc2253 true for the RFC 2253 form, false for the form as encoded (most significant RDN first)
		 * @return the name as text
		 */
		public String a(boolean rfc2253) {
			return rfc2253 ? c() : name.toString();
		}

		/** @return the name in RFC 2253 form */
		public String c() {
			try {
				return new X500Principal(name.getEncoded()).getName(X500Principal.RFC2253, Map.of("2.5.4.5", "SERIALNUMBER"));
			} catch (IOException ex) {
				return name.toString();
			}
		}
	}
}
