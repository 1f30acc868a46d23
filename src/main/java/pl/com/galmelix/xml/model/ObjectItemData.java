package pl.com.galmelix.xml.model;

/**
 * One message of an operation: a status with its detail. OperationStatus, ProcessingResult,
 * SignatureItem, MessageNode, PropertyNode, ItemMessage, ObjectMessage and ElementMessage are the
 * same message under the names their callers use.
 */
public class ObjectItemData {
	private NameAttribute status;
	private InfoElement detail;

	/**
	 * Each add replaces the earlier value of that kind rather than appending, so one message holds
	 * at most one status and one detail.
	 */
	public void add(NameAttribute status) {
		this.status = status;
	}

	public void add(InfoElement detail) {
		this.detail = detail;
	}

	public void setType(NameAttribute status) {
		add(status);
	}

	public void setDetail(InfoElement detail) {
		this.detail = detail;
	}

	/**
	 * getCode, getStatus and getMajorResult all return the same status. The three detail getters
	 * share one value. Both are null until set.
	 */
	public NameAttribute getCode() {
		return status;
	}

	public NameAttribute getStatus() {
		return status;
	}

	public NameAttribute getMajorResult() {
		return status;
	}

	public InfoElement getDescription() {
		return detail;
	}

	public InfoElement getDetails() {
		return detail;
	}

	public InfoElement getMessage() {
		return detail;
	}
}
