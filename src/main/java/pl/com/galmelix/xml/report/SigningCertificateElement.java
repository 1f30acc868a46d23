package pl.com.galmelix.xml.report;

/** The signer's certificate in a verification report. */
public class SigningCertificateElement extends CertificateDetailsElement {
}
