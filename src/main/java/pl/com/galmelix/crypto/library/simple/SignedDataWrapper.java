package pl.com.galmelix.crypto.library.simple;

public class SignedDataWrapper {
}
