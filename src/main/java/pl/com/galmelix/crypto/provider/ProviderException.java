package pl.com.galmelix.crypto.provider;

public class ProviderException extends Exception {
}
