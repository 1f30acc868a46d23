package pl.com.galmelix.xml.model;

/** One verified signature (alias of ObjectProperty). */
public class SignatureDescription extends ObjectProperty {
}
