/**
 * The per-signature verification report (SignatureReport, SignedPropertiesElement) and its parts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.report;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
