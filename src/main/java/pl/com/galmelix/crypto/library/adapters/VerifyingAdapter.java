package pl.com.galmelix.crypto.library.adapters;

/** Why a verification was left undecided: message and detail code. */
public class VerifyingAdapter {
	private String failMessage;
	private int failCode;

	public String getFailMessage() {
		return failMessage;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

	public int getFailCode() {
		return failCode;
	}

	public void setFailCode(int failCode) {
		this.failCode = failCode;
	}
}
