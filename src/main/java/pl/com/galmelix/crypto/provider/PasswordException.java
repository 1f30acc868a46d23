package pl.com.galmelix.crypto.provider;

public class PasswordException extends Exception {
}
