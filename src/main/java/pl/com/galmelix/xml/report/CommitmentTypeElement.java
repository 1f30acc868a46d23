package pl.com.galmelix.xml.report;

public class CommitmentTypeElement {
}
