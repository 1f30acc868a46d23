/*
 * Adds nothing to SignatureItem; every member is inherited from ObjectItemData.
 */
package pl.com.galmelix.xml.model;

public class ProcessingResult extends SignatureItem {
}
