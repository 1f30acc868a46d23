/*
 * Adds nothing to ObjectItemData; ProcessingResult builds on it.
 */
package pl.com.galmelix.xml.model;

public class SignatureItem extends ObjectItemData {
}
