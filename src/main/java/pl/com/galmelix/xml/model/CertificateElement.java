package pl.com.galmelix.xml.model;

public class CertificateElement {
}
