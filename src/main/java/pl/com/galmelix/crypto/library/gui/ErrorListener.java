package pl.com.galmelix.crypto.library.gui;

/** Told of an error while the main window carries out a task list. */
public interface ErrorListener {
	void onError(String message);
}
