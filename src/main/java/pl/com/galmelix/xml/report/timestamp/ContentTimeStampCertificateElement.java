package pl.com.galmelix.xml.report.timestamp;

public class ContentTimeStampCertificateElement {
}
