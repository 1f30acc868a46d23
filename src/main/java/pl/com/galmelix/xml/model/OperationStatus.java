/*
 * ObjectProperty keeps these as messages; its latest one is the result.
 */
package pl.com.galmelix.xml.model;

public class OperationStatus extends ProcessingResult {
}
