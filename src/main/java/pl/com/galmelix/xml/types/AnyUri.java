/*
 * A UriDocument under another name; it adds no members.
 */
package pl.com.galmelix.xml.types;

import pl.com.galmelix.xml.model.UriDocument;

public class AnyUri extends UriDocument {
}
