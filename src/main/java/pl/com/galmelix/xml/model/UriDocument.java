/*
 * Adds nothing to InputSource; every member is inherited from InputSource.
 */
package pl.com.galmelix.xml.model;

public class UriDocument extends InputSource {
}
