package pl.com.galmelix.crypto.library.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import pl.com.galmelix.crypto.library.c.MessageManagerLib;

/**
 * The PIN panel of the main window: a PIN field with OK (submit) and Cancel. Pressing OK or Enter
 * calls the submit listener; Cancel, or closing the window holding the panel, cancels.
 */
public class PasswordWindow extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel messageLabel = new JLabel(MessageManagerLib.getMessage("pin.prompt"));
	private final JPasswordField pinField = new JPasswordField(16);
	private final JButton okButton = new JButton("OK");
	private final JButton cancelButton = new JButton("Cancel");

	private volatile boolean cancelled = false;
	private volatile boolean closed = false;
	private ActionListener submitListener;

	public PasswordWindow() {
		super(new BorderLayout(4, 4));
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row.add(pinField);
		row.add(okButton);
		row.add(cancelButton);
		add(messageLabel, BorderLayout.NORTH);
		add(row, BorderLayout.CENTER);

		ActionListener submit = e -> {
			ActionListener listener = submitListener;
			if (listener != null) {
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "submit"));
			}
			setActive(false);
		};
		okButton.addActionListener(submit);
		pinField.addActionListener(submit);
		cancelButton.addActionListener(e -> {
			cancelled = true;
			setActive(false);
		});
		setActive(false);
	}

	/**
	 * Makes the panel ready to take a PIN; a PIN still in the field was wrong, so it is cleared.
	 *
	 * @param retry true when the PIN is asked for again
	 */
	public void prepare(boolean retry) {
		cancelled = false;
		SwingUtilities.invokeLater(() -> {
			boolean wrong = retry && pinField.getPassword().length > 0;
			pinField.setText("");
			messageLabel.setText(MessageManagerLib.getMessage(wrong ? "pin.wrong" : "pin.prompt"));
			setActive(true);
			pinField.requestFocusInWindow();
		});
	}

	public void setSubmitListener(ActionListener listener) {
		this.submitListener = listener;
	}

	/** @return true after Cancel, or when the window holding the panel was closed */
	public boolean isCancelled() {
		return cancelled || closed;
	}

	/** @return true when the window holding the panel was closed */
	public boolean isClosed() {
		return closed;
	}

	/** Enables or disables the field and buttons. */
	public void setActive(boolean active) {
		pinField.setEnabled(active);
		okButton.setEnabled(active);
		cancelButton.setEnabled(active);
	}

	/** @return the PIN in the field, or null after Cancel */
	public char[] getPin() {
		return cancelled ? null : pinField.getPassword();
	}

	@Override
	public void removeNotify() {
		super.removeNotify();
		closed = true;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		closed = false;
	}
}
