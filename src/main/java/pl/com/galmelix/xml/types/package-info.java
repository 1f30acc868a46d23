/**
 * Typed values of the signature-info export (xml.signatureinfo): each class holds one value or a certificate's fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
