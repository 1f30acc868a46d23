package pl.com.galmelix.crypto.library;

/** Kind of a signing certificate as far as qualification goes. */
public enum SupportedCertificateType {
	/** Not yet decided. */
	NON_DETERMINED,
	/** Declares itself qualified, but the trusted list does not confirm it. */
	QUALIFIED_NON_CONFIRMED,
	NONQUALIFIED,
	/** Non-qualified certificate of a personal identity card. */
	NONQUALIFIED_OSOBISTY,
	QUALIFIED
}
