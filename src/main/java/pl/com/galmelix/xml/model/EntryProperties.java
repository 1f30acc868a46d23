/*
 * TextItem subtype; LibraryEntry and CertificateRef both hold it as properties.
 */
package pl.com.galmelix.xml.model;

public class EntryProperties extends TextItem {
}
