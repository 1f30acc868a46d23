package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of the task list that gets a result: an operation of a task, an element to time-stamp, an
 * item to encrypt or decrypt. Its messages are kept in order; the last one is its status.
 */
public class ResultItem implements MessageTarget {
	private List<OperationStatus> messages = new ArrayList<>();

	public void add(OperationStatus message) {
		messages.add(message);
	}

	/** Starts a new message with the given status. */
	public void add(NameAttribute status) {
		OperationStatus message = new OperationStatus();
		message.add(status);
		messages.add(message);
	}

	/** Gives the last message its detail. */
	public void add(InfoElement detail) {
		if (messages.isEmpty()) {
			messages.add(new OperationStatus());
		}
		messages.get(messages.size() - 1).add(detail);
	}

	public OperationStatus getStatus() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
