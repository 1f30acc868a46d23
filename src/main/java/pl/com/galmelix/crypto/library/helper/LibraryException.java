package pl.com.galmelix.crypto.library.helper;

/** Error of the library facade. */
public class LibraryException extends Exception {

	private static final long serialVersionUID = 1L;

	public LibraryException(String message, Throwable cause) {
		super(message, cause);
	}
}
