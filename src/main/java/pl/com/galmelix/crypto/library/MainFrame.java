/*
 * Runs a task list under a Swing window. run builds and shows the frame on the event thread,
 * starts a daemon worker that calls TaskProcessor.doTaskListNoWindow with the PIN panel as the
 * password source, and runs a StatusPoller on the calling thread. After the poller returns it
 * marks every tree node with its operation's result, runs the shutdown task, disposes the frame
 * and rethrows the worker's failure or a cancelled-password error. The worker and the poller share
 * the frame's volatile done and stopped flags and the model's busy flag; tree and label changes go
 * through the event thread.
 */
package pl.com.galmelix.crypto.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URI;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.gui.PasswordWindow;
import pl.com.galmelix.crypto.library.helper.TaskListTreeNode;
import pl.com.galmelix.crypto.library.helper.Utils;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.xml.model.ObjectData;
import pl.com.galmelix.xml.model.ProcessingResult;
import pl.com.galmelix.xml.model.SignedContent;

/**
 * The library's main window: the task tree, the PIN panel and a status line. It is open while a task
 * list runs and closes itself when the tasks are done.
 */
public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/** The obfuscator's switches: they stay null. */
	private static String[] flags;
	private static String[] hiddenStrings;

	final StatusPanel statusPanel = new StatusPanel();
	final Dialogs dialogs = new Dialogs();
	final PasswordWindow passwordWindow = new PasswordWindow();
	private final TaskModel model = new TaskModel();
	private final JTree tree;
	private TaskHandle taskHandle;
	private volatile boolean stopped;
	private volatile boolean done;

	private MainFrame(TaskProcessor processor, SignedContent content) throws Exception {
		super(MessageManagerLib.getMessage("window.title"));
		tree = new JTree(Utils.buildTreeModel(content, Color.WHITE));
		// Each node's user object is its JLabel and serves as the cell itself, so markResults can
		// restyle labels in place and then reload the model.
		tree.setCellRenderer((t, node, selected, expanded, leaf, row, focus) -> (JLabel) ((TaskListTreeNode) node).getUserObject());
		ToolTipManager.sharedInstance().registerComponent(tree);
		// Descriptions are set for every node, breadth first, before the window is shown.
		for (Object node : Collections.list(((TaskListTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration())) {
			describe((TaskListTreeNode) node);
		}
		expand();
		JButton save = new JButton(MessageManagerLib.getMessage("window.save"));
		save.addActionListener(e -> save(processor, content));
		statusPanel.add(save);
		add(passwordWindow, BorderLayout.NORTH);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);
		// Verifying when the list has object groups, decrypting when it has reference groups.
		model.verifying = content.getObjectGroups().length > 0;
		model.decrypting = !content.getReferenceGroups().isEmpty();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(640, 420);
		setLocationRelativeTo(null);
	}

	/**
	 * Shows the window, carries out the task list on a worker thread with the PIN panel as the password
	 * source and returns when the tasks are done and the window is closed.
	 */
	static void run(TaskProcessor processor, SignedContent content) throws EngineException {
		// One-element arrays let the lambdas hand back the frame and the worker's exception.
		MainFrame[] created = new MainFrame[1];
		Exception[] failure = new Exception[1];
		onEventThread(() -> {
			created[0] = new MainFrame(processor, content);
			created[0].setVisible(true);
		});
		// invokeAndWait has returned, so created[0] is set here unless onEventThread threw.
		MainFrame frame = created[0];
		frame.model.setBusy(true);
		Thread worker = new Thread(() -> {
			try {
				processor.doTaskListNoWindow(content, new PinPasswordHandler(frame.passwordWindow), false);
				// done is set only on success; a failure goes to the ErrorNotifier instead.
				notifyDone(frame);
			} catch (Exception e) {
				failure[0] = e;
				new ErrorNotifier(frame).onError(e.getMessage());
			}
		}, "task list");
		// A daemon worker does not keep the JVM alive after the window is gone.
		worker.setDaemon(true);
		worker.start();
		new StatusPoller(new ProcessContext(frame)).run();
		frame.model.setBusy(false);
		// Read before the window is disposed.
		boolean cancelled = frame.passwordWindow.isCancelled();
		onEventThread(() -> {
			frame.markResults();
			new ShutdownTask(frame).run();
			frame.dispose();
		});
		// A worker failure wins over cancellation; a non-engine exception is wrapped with code
		// 2999.
		if (failure[0] != null) {
			throw failure[0] instanceof EngineException ? (EngineException) failure[0] : new EngineException(failure[0].getMessage(), failure[0]);
		}
		if (cancelled) {
			throw new EngineException(MessageManager.getMessage("password.entry.cancelled.by.user"), 3003);
		}
	}

	private interface Step {
		void run() throws Exception;
	}

	/**
	 * Runs the step on the event thread and waits for it; an exception from the step or from
	 * invokeAndWait itself becomes an EngineException with code 2999. When this is called from the
	 * event thread, invokeAndWait throws an Error, which is not caught here.
	 */
	private static void onEventThread(Step step) throws EngineException {
		Exception[] failure = new Exception[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					step.run();
				} catch (Exception e) {
					failure[0] = e;
				}
			});
		} catch (Exception e) {
			failure[0] = e;
		}
		if (failure[0] != null) {
			throw new EngineException(failure[0].getMessage(), failure[0]);
		}
	}

	private void expand() {
		// getRowCount grows as rows expand, so the loop also reaches nested rows.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	/** A signature to verify gets its description as the tool tip. */
	private static void describe(TaskListTreeNode node) {
		// Only nodes with transform info and no extra info are described; children are matched to
		// signatures by position, up to the shorter of the two counts.
		if (node.getTransformInfo() == null || node.hasExtraInfo()) {
			return;
		}
		ObjectData data = node.getTransformInfo().getObjectData();
		try {
			// The reference's data when present, else the identifier's value.
			SignatureWrapper[] signatures = data.getReference() != null ? SignatureHelper.getSignatureTree(data.getReference().getData())
					: SignatureHelper.getSignatureTree(data.getIdentifier().getValue());
			for (int i = 0; i < node.getChildCount() && i < signatures.length; i++) {
				TaskListTreeNode child = (TaskListTreeNode) node.getChildAt(i);
				child.setSignatureWrapper(signatures[i]);
				((JLabel) child.getUserObject()).setToolTipText(Utils.describeSignature(signatures[i]));
			}
		} catch (Exception e) {
			// a signature that cannot be read has no description; its verification says why
		}
	}

	/** Operations done in bold: green when fine, red with the reason as a child when not. */
	private void markResults() {
		for (Object item : Collections.list(((TaskListTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration())) {
			TaskListTreeNode node = (TaskListTreeNode) item;
			ProcessingResult result = resultOf(node);
			if (result == null || result.getStatus() == null) {
				continue;
			}
			JLabel label = (JLabel) node.getUserObject();
			Utils.makeBold(label);
			// Status code "0" means success.
			if ("0".equals(result.getStatus().getCode())) {
				Utils.setGreenText(label);
			} else {
				// The details text is preferred; without it the status name is shown.
				String reason = result.getDetails() != null ? result.getDetails().getText() : result.getStatus().getName();
				new IconNodeTask(this, label, new JLabel(reason), node).run();
			}
		}
		((DefaultTreeModel) tree.getModel()).reload();
		// The reload collapses the tree, so the rows are expanded again.
		expand();
	}

	/**
	 * Sources are tried in a fixed order, key info first; a node with none has no result and stays
	 * unmarked.
	 */
	private static ProcessingResult resultOf(TaskListTreeNode node) {
		if (node.hasAnyKeyInfo()) {
			return node.getKeyInfo().getStatus();
		} else if (node.hasExtraInfo()) {
			return node.getExtraInfo().getResult();
		} else if (node.getNodeSource() != null) {
			return node.getNodeSource().getStatus();
		} else if (node.hasWrapperInfo()) {
			return node.getWrapperExtra().getStatus();
		}
		return node.hasContextInfo() ? node.getContextExtra().getStatus() : null;
	}

	/** Saves the task list, with the statuses written so far, to a task-list file the user chooses. */
	private void save(TaskProcessor processor, SignedContent content) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new ExtensionFileFilter(processor));
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				Files.write(chooser.getSelectedFile().toPath(), content.toBytes(""));
			} catch (Exception e) {
				// A failed save only shows a dialog with code 2999; the task run is unaffected.
				dialogs.show(chooser.getSelectedFile().toURI(), e.getMessage(), 2999);
			}
		}
	}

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

	static void notifyDone(MainFrame frame) {
		frame.done = true;
	}

	boolean checkDone() {
		return done;
	}

	/** Shows whether the tasks are still running; called by the status poller, it paces the polling. */
	void setStatus(TaskModel model, boolean done) {
		// The text is blank once the tasks are done or the model is not busy; the 100 ms sleep
		// runs on the caller, so each call paces the poller, and an interrupt is re-flagged rather
		// than lost.
		statusPanel.setStatusText(model.isBusy() && !done ? MessageManagerLib.getMessage("task.running") : "");
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	void updateState(TaskModel model) {
		statusPanel.updateView();
	}

	/** What the window is doing. */
	static class TaskModel {
		private volatile boolean busy;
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

		/** Shows the text; callable from any thread. */
		void setStatusText(String text) {
			// The label changes later on the event thread, so isReady may still see the old text
			// right after this call.
			SwingUtilities.invokeLater(() -> label.setText(text));
		}

		boolean isReady() {
			// Ready means the status line is empty.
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
