/**
 * The signature-info export of helper.SignatureInfoHelper: root Signatures.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.signatureinfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
