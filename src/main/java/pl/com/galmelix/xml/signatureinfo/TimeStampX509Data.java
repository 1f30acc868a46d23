package pl.com.galmelix.xml.signatureinfo;

import pl.com.galmelix.xml.types.SigningCertificate;

/** The certificate of a time stamp's authority and its main fields. */
public class TimeStampX509Data extends SigningCertificate {
}
