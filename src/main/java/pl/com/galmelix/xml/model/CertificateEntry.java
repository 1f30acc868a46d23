/*
 * CertificateData subtype with no own members; ObjectList holds these entries.
 */
package pl.com.galmelix.xml.model;

public class CertificateEntry extends CertificateData {
}
