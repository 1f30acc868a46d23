package pl.com.galmelix.xml.model;

/** The signer references of a verified signature (alias of SignerInfoList). */
public class ReferenceList extends SignerInfoList {
}
