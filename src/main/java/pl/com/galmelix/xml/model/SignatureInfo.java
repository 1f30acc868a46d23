package pl.com.galmelix.xml.model;

/** A signer reference of a verified signature (alias of Reference). */
public class SignatureInfo extends Reference {
}
