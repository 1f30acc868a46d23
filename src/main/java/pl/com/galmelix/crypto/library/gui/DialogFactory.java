package pl.com.galmelix.crypto.library.gui;

import javax.swing.JDialog;

/** Creates the owner dialog of the library's modal dialogs. */
public class DialogFactory {

	private DialogFactory() {
	}

	/** @return a new, hidden owner dialog */
	public static JDialog createDialog() {
		return new JDialog();
	}
}
