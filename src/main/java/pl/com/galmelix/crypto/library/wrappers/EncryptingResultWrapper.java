package pl.com.galmelix.crypto.library.wrappers;

import java.util.ArrayList;

/**
 * Result of an encryption or decryption: 0 done, 1 failed (with a message),
 * 2 no key for any of the recipients (they are listed).
 */
public class EncryptingResultWrapper {
	private int result;
	private String failMessage;
	private ArrayList<IssuerAndSerialNumberWrapper> recipientInfos = new ArrayList<>();

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public ArrayList<IssuerAndSerialNumberWrapper> getRecipientInfos() {
		return recipientInfos;
	}
}
