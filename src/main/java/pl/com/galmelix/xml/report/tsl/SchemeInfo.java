/*
 * Describes the trusted list as a whole through five one-text values. Each is a ValueElement, so a
 * null text is held as an empty string, and each setter stores the object it is given without
 * copying it.
 */
package pl.com.galmelix.xml.report.tsl;

/** The trusted list's scheme: name, territory, operator, issue date and next update. */
public class SchemeInfo {
	private SchemeName name;
	private SchemeTerritory territory;
	private SchemeOperator operator;
	private IssueDate issueDate;
	private NextUpdate nextUpdate;

	public void setName(SchemeName name) {
		this.name = name;
	}

	public void setTerritory(SchemeTerritory territory) {
		this.territory = territory;
	}

	public void setOperator(SchemeOperator operator) {
		this.operator = operator;
	}

	public void setIssueDate(IssueDate issueDate) {
		this.issueDate = issueDate;
	}

	public void setNextUpdate(NextUpdate nextUpdate) {
		this.nextUpdate = nextUpdate;
	}
}
