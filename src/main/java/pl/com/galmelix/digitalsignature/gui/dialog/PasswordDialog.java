package pl.com.galmelix.digitalsignature.gui.dialog;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import pl.com.galmelix.crypto.library.LibraryOptions;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.gui.DialogFactory;
import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * Dialog asking for the password of a key, optionally remembering it: validity mode 0 for a number of
 * minutes, 1 for a number of uses, 2 without limit; the amount is the number of minutes or uses.
 */
public class PasswordDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPasswordField passwordField = new JPasswordField(20);
	private final JCheckBox rememberBox;
	private final JComboBox<String> modeBox = new JComboBox<>(new String[] { "minutes", "uses", "no limit" });
	private final SpinnerNumberModel amountModel = new SpinnerNumberModel(5, 1, Integer.MAX_VALUE, 1);
	private char[] password = null;

	/**
	 * @param owner owner dialog
	 * @param modal whether the dialog is modal
	 * @param title the title
	 * @param prompt the text above the password field
	 * @param retryPrompt the text above the password field when the previous password was wrong
	 * @param key the key whose password is asked for
	 * @param retry true when the previous password was wrong
	 * @param options the library's options
	 */
	public PasswordDialog(JDialog owner, boolean modal, String title, String prompt, String retryPrompt,
			KeyCertInfo key, boolean retry, LibraryOptions options) {
		super(owner, title, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		rememberBox = new JCheckBox(MessageManagerLib.getMessage("pw.remember"));

		JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		fields.add(new JLabel(retry ? retryPrompt : prompt));
		if (key != null && key.getX509Certificate() != null) {
			fields.add(new JLabel(key.getBasicSubject()));
		}
		fields.add(passwordField);
		if (options == null || options.isRememberPasswordAllowed()) {
			JPanel remember = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
			remember.add(rememberBox);
			remember.add(new JSpinner(amountModel));
			remember.add(modeBox);
			fields.add(remember);
		}

		DialogFactory.layOut(this, fields, passwordField, text -> password = text);
	}

	/** Limits the number of uses that may be chosen (0: no limit). */
	public void setMaxPasswordCount(int count) {
		if (count > 0) {
			amountModel.setMaximum(count);
			if ((Integer) amountModel.getValue() > count) {
				amountModel.setValue(count);
			}
		}
	}

	/** @return the password given, or null when the dialog was cancelled or closed */
	public char[] getPassword() {
		return password;
	}

	public boolean isRememberPassword() {
		return rememberBox.isSelected();
	}

	/** @return 0 minutes, 1 uses, 2 no limit */
	public int getValidityMode() {
		return modeBox.getSelectedIndex();
	}

	/** @return the number of minutes or uses */
	public int getValidityAmount() {
		return (Integer) amountModel.getValue();
	}
}
