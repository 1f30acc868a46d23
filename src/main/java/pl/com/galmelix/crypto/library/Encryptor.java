package pl.com.galmelix.crypto.library;

import pl.com.galmelix.xml.model.SignedContent;

/** Carries out the encryption and decryption tasks of a task list: CMS EnvelopedData for the recipients' certificates, decrypted with the card's key. */
class Encryptor {
	private final TaskProcessor processor;

	Encryptor(TaskProcessor processor) {
		this.processor = processor;
	}

	void run(SignedContent signedContent, boolean stopOnError) {
	}
}
