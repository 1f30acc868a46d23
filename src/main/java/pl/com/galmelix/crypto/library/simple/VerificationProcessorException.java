package pl.com.galmelix.crypto.library.simple;

public class VerificationProcessorException extends Exception {
}
