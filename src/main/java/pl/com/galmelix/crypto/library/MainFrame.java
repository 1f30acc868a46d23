package pl.com.galmelix.crypto.library;

import java.net.URI;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The library's main window: the task tree, a status panel and the PIN panel. The window itself is
 * written with the window's issue; this class holds the state its workers use.
 */
public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/** The obfuscator's switches: they stay null. */
	private static String[] flags;
	private static String[] hiddenStrings;

	final StatusPanel statusPanel = new StatusPanel();
	final Dialogs dialogs = new Dialogs();
	private final TaskModel model = new TaskModel();
	private TaskHandle taskHandle;
	private boolean stopped;
	private boolean done;

	public static String[] getFlags() {
		return flags;
	}

	public static String[] getHiddenStrings() {
		return hiddenStrings;
	}

	static TaskModel getModel(MainFrame frame) {
		return frame.model;
	}

	static TaskHandle getTaskHandle(MainFrame frame) {
		return frame.taskHandle;
	}

	static boolean isStopped(MainFrame frame) {
		return frame.stopped;
	}

	static void setStopped(MainFrame frame, boolean stopped) {
		frame.stopped = stopped;
	}

	static synchronized void notifyDone(MainFrame frame) {
		frame.done = true;
	}

	synchronized boolean checkDone() {
		return done;
	}

	void setStatus(TaskModel model, boolean done) {
		statusPanel.setStatusText(model.isBusy() ? "" : statusPanel.label.getText());
	}

	void updateState(TaskModel model) {
		statusPanel.updateView();
	}

	/** What the window is doing. */
	static class TaskModel {
		private boolean busy;
		private boolean loading;
		private boolean verifying;
		private boolean decrypting;
		private URI inputUri;
		private URI outputUri;

		void setBusy(boolean busy) {
			this.busy = busy;
		}

		boolean isBusy() {
			return busy;
		}

		boolean isLoading() {
			return loading;
		}

		boolean isVerifying() {
			return verifying;
		}

		boolean isDecrypting() {
			return decrypting;
		}

		URI getInputUri() {
			return inputUri;
		}

		URI getOutputUri() {
			return outputUri;
		}
	}

	/** The running task's progress text. */
	static class TaskHandle {
		private String message;

		void setMessage(String message) {
			this.message = message;
		}
	}

	/** The status line at the bottom of the window. */
	static class StatusPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		final JLabel label = new JLabel();

		StatusPanel() {
			add(label);
		}

		void setStatusText(String text) {
			label.setText(text);
		}

		boolean isReady() {
			return label.getText() == null || label.getText().isEmpty();
		}

		void reset() {
			label.setText("");
		}

		void updateView() {
			revalidate();
			repaint();
		}
	}

	/** Error dialogs. */
	class Dialogs {
		void show(URI uri, String message, int code) {
			JOptionPane.showMessageDialog(MainFrame.this, (uri != null ? uri + "\n" : "") + message + " (" + code + ")",
					getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
