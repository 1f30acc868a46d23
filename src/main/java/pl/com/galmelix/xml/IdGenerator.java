package pl.com.galmelix.xml;

import java.util.concurrent.atomic.AtomicLong;

/** Ids of the task list's operations: unique in this run. */
public class IdGenerator {
	private static final AtomicLong counter = new AtomicLong();

	public static String nextId() {
		return "id-" + counter.incrementAndGet();
	}
}
