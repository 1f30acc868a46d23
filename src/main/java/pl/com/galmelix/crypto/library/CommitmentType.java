package pl.com.galmelix.crypto.library;

/** Commitment types of a signature (ETSI, OIDs 1.2.840.113549.1.9.16.6.x); toString gives the name. */
public enum CommitmentType {
	PROOF_OF_ORIGIN("ProofOfOrigin", "1.2.840.113549.1.9.16.6.1"),
	PROOF_OF_RECEIPT("ProofOfReceipt", "1.2.840.113549.1.9.16.6.2"),
	PROOF_OF_DELIVERY("ProofOfDelivery", "1.2.840.113549.1.9.16.6.3"),
	PROOF_OF_SENDER("ProofOfSender", "1.2.840.113549.1.9.16.6.4"),
	PROOF_OF_APPROVAL("ProofOfApproval", "1.2.840.113549.1.9.16.6.5"),
	PROOF_OF_CREATION("ProofOfCreation", "1.2.840.113549.1.9.16.6.6");

	private final String name;
	private final String oid;

	CommitmentType(String name, String oid) {
		this.name = name;
		this.oid = oid;
	}

	/** @return the type whose OID or name ends the identifier (an OID, urn:oid: or an ETSI URI), null for none */
	public static CommitmentType find(String identifier) {
		for (CommitmentType type : values()) {
			if (identifier.endsWith(type.oid) || identifier.endsWith("#" + type.name)) {
				return type;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
