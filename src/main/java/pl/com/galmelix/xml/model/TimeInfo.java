/*
 * Adds nothing to CertificateData; TimeData returns it as the single-document input.
 */
package pl.com.galmelix.xml.model;

public class TimeInfo extends CertificateData {
}
