package pl.com.galmelix.crypto.library;

/** Options of the library's dialogs (one instance). */
public class LibraryOptions {

	private static final LibraryOptions INSTANCE = new LibraryOptions();

	private boolean rememberPasswordAllowed = true;

	private LibraryOptions() {
	}

	public static LibraryOptions getInstance() {
		return INSTANCE;
	}

	/** @return true when the password dialog offers to remember the password */
	public boolean isRememberPasswordAllowed() {
		return rememberPasswordAllowed;
	}
}
