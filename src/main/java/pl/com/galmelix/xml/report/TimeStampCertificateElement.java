package pl.com.galmelix.xml.report;

/** The certificate of the signature time stamp's authority in a verification report. */
public class TimeStampCertificateElement extends CertificateDetailsElement {
}
