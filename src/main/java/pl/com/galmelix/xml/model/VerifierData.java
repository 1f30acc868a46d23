package pl.com.galmelix.xml.model;

/** A verification request as the signature-element adders see it (SignatureEntry). */
public interface VerifierData {
	SignatureEntry.Options getOptions();

	ObjectData[] getDocuments();
}
