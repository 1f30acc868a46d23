package pl.com.galmelix.crypto.library;

public class SignatureTypeDetector {
}
