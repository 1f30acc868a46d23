/*
 * Mutable holder of a trusted list's scheme facts. QualificationChecker.getCertificateInfo fills
 * it with the trimmed text of the first SchemeName, SchemeTerritory, SchemeOperatorName,
 * ListIssueDateTime and NextUpdate elements anywhere in the list.
 */
package pl.com.galmelix.tsl;

/** A trusted list (TSL): its scheme's name, territory and operator, issue date and next update. */
public class TslInfoWrapper {
	private String schemeName;
	private String schemeTerritory;
	private String schemeOperator;
	/**
	 * Kept as the list's text rather than parsed into a date; null when the list has no such
	 * element.
	 */
	private String issueDate;
	private String nextUpdate;

	public String getSchemeName() {
		return schemeName;
	}

	public void setSchemeName(String schemeName) {
		this.schemeName = schemeName;
	}

	public String getSchemeTerritory() {
		return schemeTerritory;
	}

	public void setSchemeTerritory(String schemeTerritory) {
		this.schemeTerritory = schemeTerritory;
	}

	public String getSchemeOperator() {
		return schemeOperator;
	}

	public void setSchemeOperator(String schemeOperator) {
		this.schemeOperator = schemeOperator;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public String getNextUpdate() {
		return nextUpdate;
	}

	public void setNextUpdate(String nextUpdate) {
		this.nextUpdate = nextUpdate;
	}
}
