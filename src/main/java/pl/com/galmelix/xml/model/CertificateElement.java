package pl.com.galmelix.xml.model;

import pl.com.galmelix.xml.report.CertificateDetailsElement;

/** The certificate of a signer reference. */
public class CertificateElement extends CertificateDetailsElement {
}
