package pl.com.galmelix.crypto.library;

import pl.com.galmelix.xml.model.SignedContent;

/** Carries out the verification tasks of a task list: each signature of each document gets its status, detail and report. */
class Verifier {
	private final TaskProcessor processor;

	Verifier(TaskProcessor processor) {
		this.processor = processor;
	}

	void run(SignedContent signedContent, boolean stopOnError) {
	}
}
