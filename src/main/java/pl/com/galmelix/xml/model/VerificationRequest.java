package pl.com.galmelix.xml.model;

/** A verification request as the per-format signature adders see it (SignatureEntry). */
public interface VerificationRequest {
	SignatureEntry.Options getOptions();

	Document[] getDocuments();
}
