package pl.com.galmelix.xml.report;

/** Commitment type of the signature (its name). */
public class CommitmentTypeElement extends ValueElement {
	public CommitmentTypeElement() {
	}
}
