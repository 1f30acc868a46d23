/*
 * CertificateData subtype with no members; holds a URI or binary data.
 */
package pl.com.galmelix.xml.model;

public class KeyInfo extends CertificateData {
}
