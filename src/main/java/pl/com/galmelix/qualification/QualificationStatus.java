package pl.com.galmelix.qualification;

/** Outcome of a certificate's qualification check. */
public enum QualificationStatus {
	QUALIFIED,
	NON_QUALIFIED,
	/** The check could not decide (e.g. no trusted list entry for the issuer). */
	UNDETERMINED
}
