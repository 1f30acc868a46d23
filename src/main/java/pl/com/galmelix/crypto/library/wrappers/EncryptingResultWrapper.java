package pl.com.galmelix.crypto.library.wrappers;

public class EncryptingResultWrapper {
}
