package pl.com.galmelix.qualification;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.tsl.TslInfoWrapper;
import pl.com.galmelix.tsl.TspServiceInfoWrapper;
import pl.com.galmelix.tsl.TspServiceProviderWrapper;

/**
 * Decides whether a certificate is qualified: it must declare so in its QC statements
 * (QcCompliance, 0.4.0.1862.1.1 in extension 1.3.6.1.5.5.7.1.3) and be issued by a qualified CA
 * service (Svctype/CA/QC, status granted) of the local store's trusted list. The list's services are
 * read from ETSI TS 119 612 ServiceInformation elements (ServiceTypeIdentifier, ServiceStatus,
 * X509Certificate children).
 */
public class QualificationChecker {

	private static final String QC_CA_SERVICE = "/Svctype/CA/QC";
	private static final String[] GRANTED_STATUSES = { "granted", "undersupervision", "accredited" };

	private QualificationChecker() {
	}

	/**
	 * @return NON_QUALIFIED when the certificate does not declare itself qualified or the trusted list does not
	 *         name its issuer as a qualified CA service in force; QUALIFIED when it does; UNDETERMINED when the
	 *         store has no trusted list
	 * @throws EngineException when the trusted list cannot be read
	 */
	public static QualificationStatus check(org.mozilla.jss.d.a.a cert, LocalStore localStore, Date date)
			throws EngineException {
		if (!declaresQualified(cert)) {
			return QualificationStatus.NON_QUALIFIED;
		}
		if (localStore == null || localStore.getTrustedListFile() == null) {
			return QualificationStatus.UNDETERMINED;
		}
		return findService(cert, localStore.getTrustedListFile(), date) != null ? QualificationStatus.QUALIFIED
				: QualificationStatus.NON_QUALIFIED;
	}

	/**
	 * @return the certificate; when a qualified CA service in force of the store's trusted list issued it, marked
	 *         onTSL with the list's scheme, the service and its provider
	 * @throws EngineException when the trusted list cannot be read
	 */
	public static CertificateInfoWrapper getCertificateInfo(org.mozilla.jss.d.a.a cert, LocalStore localStore,
			Date date) throws EngineException {
		CertificateInfoWrapper info = new CertificateInfoWrapper();
		info.setCertificate(cert);
		Element service = localStore == null || localStore.getTrustedListFile() == null ? null
				: findService(cert, localStore.getTrustedListFile(), date);
		if (service == null) {
			return info;
		}
		Document list = service.getOwnerDocument();
		TslInfoWrapper scheme = new TslInfoWrapper();
		scheme.setSchemeName(childText(list, "SchemeName"));
		scheme.setSchemeTerritory(childText(list, "SchemeTerritory"));
		scheme.setSchemeOperator(childText(list, "SchemeOperatorName"));
		scheme.setIssueDate(childText(list, "ListIssueDateTime"));
		scheme.setNextUpdate(childText(list, "NextUpdate"));
		TspServiceInfoWrapper serviceInfo = new TspServiceInfoWrapper();
		serviceInfo.setServiceType(childText(service, "ServiceTypeIdentifier"));
		serviceInfo.setStatus(childText(service, "ServiceStatus"));
		serviceInfo.setServiceName(childText(service, "ServiceName"));
		serviceInfo.setStatusStartTime(childText(service, "StatusStartingTime"));
		serviceInfo.setDigitalIdentity(cert.e().g().c());
		TspServiceProviderWrapper provider = new TspServiceProviderWrapper();
		Node holder = service;
		while (holder.getParentNode() != null && elements(holder, "TSPName").isEmpty()) {
			holder = holder.getParentNode();
		}
		provider.setName(childText(holder, "TSPName"));
		provider.setTradeName(childText(holder, "TSPTradeName"));
		provider.setAddress(childText(holder, "TSPAddress"));
		provider.setServiceInfo(serviceInfo);
		info.setOnTSL(true);
		info.setTslInfoWrapper(scheme);
		info.setTspServiceProviderWrapper(provider);
		return info;
	}

	/** @return true when the certificate's QC statements include QcCompliance */
	public static boolean declaresQualified(org.mozilla.jss.d.a.a cert) {
		for (QCStatement statement : getQcStatements(cert.getHolder())) {
			if (ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance.equals(statement.getStatementId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return a short description of the certificate's kind: its QC statements (qualified, QSCD, type of
	 *         certificate) and certificate policies, separated by ", "; "" when it has none
	 */
	public static String describe(org.mozilla.jss.d.a.a cert) {
		List<String> parts = new ArrayList<>();
		for (QCStatement statement : getQcStatements(cert.getHolder())) {
			ASN1ObjectIdentifier id = statement.getStatementId();
			if (ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance.equals(id)) {
				parts.add("qualified certificate");
			} else if (ETSIQCObjectIdentifiers.id_etsi_qcs_QcSSCD.equals(id)) {
				parts.add("private key in a qualified signature creation device");
			} else if (ETSIQCObjectIdentifiers.id_etsi_qcs_QcType.equals(id) && statement.getStatementInfo() != null) {
				for (Object type : ASN1Sequence.getInstance(statement.getStatementInfo())) {
					if (ETSIQCObjectIdentifiers.id_etsi_qct_esign.equals(type)) {
						parts.add("for electronic signatures");
					} else if (ETSIQCObjectIdentifiers.id_etsi_qct_eseal.equals(type)) {
						parts.add("for electronic seals");
					} else if (ETSIQCObjectIdentifiers.id_etsi_qct_web.equals(type)) {
						parts.add("for website authentication");
					}
				}
			}
		}
		CertificatePolicies policies = CertificatePolicies.fromExtensions(cert.getHolder().getExtensions());
		if (policies != null) {
			for (PolicyInformation policy : policies.getPolicyInformation()) {
				parts.add("policy " + policy.getPolicyIdentifier().getId());
			}
		}
		return String.join(", ", parts);
	}

	private static List<QCStatement> getQcStatements(X509CertificateHolder holder) {
		List<QCStatement> statements = new ArrayList<>();
		Extensions extensions = holder.getExtensions();
		Extension extension = extensions == null ? null : extensions.getExtension(Extension.qCStatements);
		if (extension != null) {
			for (Object statement : ASN1Sequence.getInstance(extension.getParsedValue())) {
				statements.add(QCStatement.getInstance(statement));
			}
		}
		return statements;
	}

	private static boolean isIssuedBy(X509CertificateHolder holder, X509Certificate issuer, Date date) {
		if (!holder.getIssuer().equals(X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded()))) {
			return false;
		}
		if (date != null && !holder.isValidOn(date)) {
			return false;
		}
		try {
			return holder.isSignatureValid(new JcaContentVerifierProviderBuilder().build(issuer));
		} catch (Exception e) {
			return false;
		}
	}

	/** @return the trusted list's qualified CA service in force that issued the certificate, null when none did */
	private static Element findService(org.mozilla.jss.d.a.a cert, File trustedList, Date date) throws EngineException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = factory.newDocumentBuilder().parse(trustedList);
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			for (Element info : elements(document, "ServiceInformation")) {
				String type = childText(info, "ServiceTypeIdentifier");
				if (type == null || !type.endsWith(QC_CA_SERVICE) || !isGranted(childText(info, "ServiceStatus"))) {
					continue;
				}
				for (Element certificate : elements(info, "X509Certificate")) {
					byte[] der = Base64.getMimeDecoder().decode(certificate.getTextContent().trim());
					if (isIssuedBy(cert.getHolder(), (X509Certificate) certificateFactory
							.generateCertificate(new ByteArrayInputStream(der)), date)) {
						return info;
					}
				}
			}
		} catch (Exception e) {
			throw new EngineException("Cannot read the trusted list " + trustedList + ": " + e.getMessage(), e);
		}
		return null;
	}

	private static boolean isGranted(String status) {
		if (status != null) {
			for (String granted : GRANTED_STATUSES) {
				if (status.endsWith(granted)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String childText(Node parent, String localName) {
		List<Element> children = elements(parent, localName);
		return children.isEmpty() ? null : children.get(0).getTextContent().trim();
	}

	/** @return the elements of that local name (any namespace) under the node */
	private static List<Element> elements(Node parent, String localName) {
		NodeList nodes = parent instanceof Document ? ((Document) parent).getElementsByTagNameNS("*", localName)
				: ((Element) parent).getElementsByTagNameNS("*", localName);
		List<Element> result = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add((Element) nodes.item(i));
		}
		return result;
	}
}
