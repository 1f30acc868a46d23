/*
 * EntryData holds this TextItem as the library entry's description.
 */
package pl.com.galmelix.xml.model;

public class ItemDescription extends TextItem {
}
