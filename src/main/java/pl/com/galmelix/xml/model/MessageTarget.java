package pl.com.galmelix.xml.model;

/** A part of the task list that takes messages: every operation and every verified signature. */
public interface MessageTarget {
	void add(OperationStatus message);
}
