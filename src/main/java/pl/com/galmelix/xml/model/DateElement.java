/*
 * TextItem subtype with nothing beyond what TextItem itself provides.
 */
package pl.com.galmelix.xml.model;

public class DateElement extends TextItem {
}
