package pl.com.galmelix.crypto.library;

import pl.com.galmelix.xml.model.SignatureFormat;

/**
 * Signature formats. Each has the name used in task lists (e.g. "PKCS#7", "XAdES-BES");
 * {@link #getFromName(String)} accepts that name or the constant's name.
 */
public enum SignatureType {
	PKCS7("PKCS#7"),
	PKCS7_T("PKCS#7-T"),
	XAdES_BES("XAdES-BES"),
	XAdES_T("XAdES-T"),
	XAdES_C("XAdES-C"),
	XAdES_A("XAdES-A"),
	/** XML-DSig enveloped signature without XAdES properties. */
	ENVELOPED("XMLDSig-enveloped"),
	EPO_XAdES_BES("EPO-XAdES-BES"),
	PAdES("PAdES"),
	PAdES_LTV("PAdES-LTV"),
	ASICS_CADES("ASiC-S-CAdES"),
	ASICS_XADES_BES("ASiC-S-XAdES-BES"),
	SMIME("S/MIME"),
	SMIME_T("S/MIME-T"),
	CERBER("CERBER"),
	ELS("ELS"),
	/** Not a known signature format. */
	UNKNOWN("unknown");

	private final String name;

	SignatureType(String name) {
		this.name = name;
	}

	/** The name used in task lists. */
	public String getName() {
		return name;
	}

	/**
	 * The type of the given task-list name or constant name (case ignored); UNKNOWN for any other text or null.
	 */
	public static SignatureType getFromName(String name) {
		if (name != null) {
			for (SignatureType type : values()) {
				if (type.name.equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
		}
		return UNKNOWN;
	}

	public boolean isPKCS7() {
		return this == PKCS7 || this == PKCS7_T;
	}

	public boolean isPADES() {
		return this == PAdES || this == PAdES_LTV;
	}

	public boolean isELS() {
		return this == ELS;
	}

	/** XAdES in an XML document (not in an ASiC container). */
	public boolean isXAdES() {
		return this == XAdES_BES || this == XAdES_T || this == XAdES_C || this == XAdES_A || this == EPO_XAdES_BES;
	}

	public boolean isEnveloped() {
		return this == ENVELOPED;
	}

	public boolean isASICSXAdES() {
		return this == ASICS_XADES_BES;
	}

	public boolean isASICSCAdES() {
		return this == ASICS_CADES;
	}

	public boolean isASIC() {
		return isASICSXAdES() || isASICSCAdES();
	}

	public boolean isSMIME() {
		return this == SMIME || this == SMIME_T;
	}

	/** Formats that keep an archive time stamp. */
	public boolean isArchivalForm() {
		return this == XAdES_A;
	}

	/** Formats that carry a signature (or document) time stamp. */
	public boolean hasTimestamp() {
		return this == PKCS7_T || this == XAdES_T || this == XAdES_C || this == XAdES_A || this == SMIME_T
				|| this == PAdES_LTV;
	}

	public SignatureFormat getSignatureFormat() {
		return new SignatureFormat(name);
	}
}
