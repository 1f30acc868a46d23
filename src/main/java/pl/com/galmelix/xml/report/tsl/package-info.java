/**
 * Trusted-list (TSL) entry of a verification report: scheme, provider and service of the signer's issuer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.report.tsl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
