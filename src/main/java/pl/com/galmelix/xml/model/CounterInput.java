/*
 * CertificateData subtype with no members, carrying either a URI or binary data.
 */
package pl.com.galmelix.xml.model;

public class CounterInput extends CertificateData {
}
