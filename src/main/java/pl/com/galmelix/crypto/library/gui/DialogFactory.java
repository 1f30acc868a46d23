package pl.com.galmelix.crypto.library.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/** Creates the owner dialog of the library's modal dialogs and lays out their password dialogs. */
public class DialogFactory {

	private DialogFactory() {
	}

	/** @return a new, hidden owner dialog */
	public static JDialog createDialog() {
		return new JDialog();
	}

	/**
	 * Puts the fields above OK and Cancel: OK (or Enter in the field) hands the field's text to the result,
	 * Cancel hands null; both close the dialog.
	 */
	public static void layOut(JDialog dialog, JPanel fields, JPasswordField field, Consumer<char[]> result) {
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			result.accept(field.getPassword());
			dialog.dispose();
		});
		field.addActionListener(e -> ok.doClick());
		cancel.addActionListener(e -> {
			result.accept(null);
			dialog.dispose();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(fields, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
	}
}
