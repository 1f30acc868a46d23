/*
 * Adds nothing to TextItem; it holds one text value, read by getValue or getName.
 */
package pl.com.galmelix.xml.model;

public class ParallelOutputMethod extends TextItem {
}
