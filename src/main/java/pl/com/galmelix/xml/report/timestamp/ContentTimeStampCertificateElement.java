package pl.com.galmelix.xml.report.timestamp;

import pl.com.galmelix.xml.report.CertificateDetailsElement;

/** The certificate of the content time stamp's authority in a verification report. */
public class ContentTimeStampCertificateElement extends CertificateDetailsElement {
}
