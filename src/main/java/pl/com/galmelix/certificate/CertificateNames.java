package pl.com.galmelix.certificate;

public class CertificateNames {
}
