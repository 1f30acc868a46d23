/**
 * Properties of a signing (details, commitment type) as an XML document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.signing;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
