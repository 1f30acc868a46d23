package pl.com.galmelix.crypto.library.helper;

public class LibraryException extends Exception {
}
