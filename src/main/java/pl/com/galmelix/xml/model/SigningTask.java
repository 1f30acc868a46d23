package pl.com.galmelix.xml.model;

/** A verification request as the container signature adders see it (SignatureEntry). */
public interface SigningTask {
	SignatureEntry.Options getParameters();
}
