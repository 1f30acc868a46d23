/*
 * Adds nothing to CertificateData; it inherits all of its members unchanged.
 */
package pl.com.galmelix.xml.model;

public class SignedDataElement extends CertificateData {
}
