package pl.com.galmelix.xml.model;

import java.util.List;

/** A document of a verification task as the per-format signature adders see it (ObjectItem). */
public interface VerificationResult {
	/** @return the live list of the document's signatures */
	List<ObjectProperty> getSignatures();

	ObjectData getDocument();
}
