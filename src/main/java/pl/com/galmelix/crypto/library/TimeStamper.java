package pl.com.galmelix.crypto.library;

import pl.com.galmelix.xml.model.SignedContent;

/** Carries out the time-stamping tasks of a task list: an RFC 3161 token per document, a signature time stamp per signature. */
class TimeStamper {
	private final TaskProcessor processor;

	TimeStamper(TaskProcessor processor) {
		this.processor = processor;
	}

	void run(SignedContent signedContent, boolean stopOnError) {
	}
}
