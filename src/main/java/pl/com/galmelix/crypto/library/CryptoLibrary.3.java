package pl.com.galmelix.crypto.library;
import java.util.Date;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.qualification.QualificationChecker;
import pl.com.galmelix.qualification.QualificationStatus;
import pl.com.galmelix.util.Tupple;
import pl.com.galmelix.xml.report.ResultStatus;
import pl.com.galmelix.xml.report.SerialNumberElement;
import pl.com.galmelix.xml.report.AttributeElement;
import pl.com.galmelix.xml.report.DetailsElement;
import pl.com.galmelix.xml.report.SigningReasonElement;
import pl.com.galmelix.xml.report.PropertiesXml;
import pl.com.galmelix.xml.report.CertificateDescription;
import pl.com.galmelix.xml.report.CommitmentTypeElement;
import pl.com.galmelix.xml.report.SupplementaryAttributeElement;
import pl.com.galmelix.xml.report.SubjectElement;
import pl.com.galmelix.xml.report.TslInfoElement;
import pl.com.galmelix.xml.report.IssuerElement;
import pl.com.galmelix.xml.report.TimeStampTimeElement;
import pl.com.galmelix.xml.report.ValidFromElement;
import pl.com.galmelix.xml.report.ValidToElement;
import pl.com.galmelix.xml.report.SigningTimeElement;
import pl.com.galmelix.xml.report.FaultInfo;
import pl.com.galmelix.xml.report.CertificateDetailsElement;
import pl.com.galmelix.xml.report.timestamp.ContentTimeStampCertificateElement;
import pl.com.galmelix.xml.report.tsl.TslEntry;
import pl.com.galmelix.xml.report.tsl.SchemeInfo;
import pl.com.galmelix.xml.report.tsl.ServiceInfo;
import pl.com.galmelix.xml.report.tsl.ServiceSupplyPoint;
import pl.com.galmelix.xml.report.SigningCertificateElement;
import pl.com.galmelix.xml.report.SignedPropertiesElement;
import pl.com.galmelix.xml.serialization.PropertySerializer;
import pl.com.galmelix.xml.signing.SigningPropertyInfo;

public class CryptoLibrary {

    private Settings settings = null;
    private boolean enabled = true;
    private boolean checkRevocation = true;

    private final static String[] messageKeys;

    /*
     * Funkcja wypelnia wezel XML z wlasciwosciami podpisu
     */
    SignedPropertiesElement buildSignedProperties(SigningPropertyInfo signingPropertyInfo, VerifyingResultWrapper res, Tupple<ResultStatus, FaultInfo> errorTupple) throws EngineException {
        ResultStatus error = errorTupple.getValue1();
        FaultInfo fault = errorTupple.getValue2();
        
        SignedPropertiesElement signedProperties = new SignedPropertiesElement();

        if (signingPropertyInfo != null) {
            String sProps = PropertySerializer.serialize(signingPropertyInfo);
            signedProperties.setPropertiesXml(new PropertiesXml(sProps));
            signedProperties.setDetails(new DetailsElement(signingPropertyInfo.getDetails()));

            if (signingPropertyInfo.getCommitmentType() != null) {
                CommitmentType typ = signingPropertyInfo.getCommitmentType();
                CommitmentTypeElement x = new CommitmentTypeElement();
                String value = typ.toString();
                x.setValue(value);
                signedProperties.setCommitmentType(x);
            }

            try {

                SigningCertificateElement x0 = (SigningCertificateElement) fillSigningDetails(new SigningCertificateElement(), res.getSigningCertificate(), null);
                signedProperties.setSigningCertificate(x0);

                addCertificateInfo(res, signedProperties);

                boolean tst_exists = res != null && res.getTimeStampingWrapper() != null;
                if (tst_exists) {
                    pl.com.galmelix.xml.report.TimeStampCertificateElement x1 = (pl.com.galmelix.xml.report.TimeStampCertificateElement) fillSigningDetails(new pl.com.galmelix.xml.report.TimeStampCertificateElement(), res.getTimeStampingWrapper().getSigningCertificate(), null);
                    signedProperties.setTimeStampCertificate(x1);

                    TimeStampTimeElement tag = new TimeStampTimeElement();
                    tag.setValue(DateUtils.formatDateTime(res.getTimeStampingWrapper().getTime()));
                    signedProperties.setTimeStampTime(tag);
                }

                if (res != null && res.getSigningReason() != null && !res.getSigningReason().isEmpty()) {
                    SigningReasonElement reason = new SigningReasonElement(res.getSigningReason());
                    signedProperties.setSigningReason(reason);
                }

                boolean ct_part_exists = res != null && res.getContentTimeStampingWrapper() != null;
                if (ct_part_exists) {
                    ContentTimeStampCertificateElement X1 = (ContentTimeStampCertificateElement) fillSigningDetails(new ContentTimeStampCertificateElement(), res.getContentTimeStampingWrapper().getSigningCertificate(), null);
                    signedProperties.setContentTimeStampCertificate(X1);
                }

                boolean sig_time_part_exists = res != null;
                if (sig_time_part_exists) {
                    SigningTimeElement Y1 = new SigningTimeElement(DateUtils.formatDateTime(res.getTime()));
                    signedProperties.setSigningTime(Y1);
                }

                if (res.getRevocationInfo() != null) {
                    signedProperties.setRevocationInfo(res.getRevocationInfo());
                }

            } catch (EngineException ee) {
                error = new ResultStatus(MessageManagerLib.getMessage(messageKeys[74]), 3);
                fault = new FaultInfo(ee.getMessage(), ee.getCode());
            } catch (Exception e) {
                error = new ResultStatus(MessageManagerLib.getMessage(messageKeys[33]), 3);
                fault = new FaultInfo(e.getMessage(), 2999);
            }
        }

        signedProperties.setStatus(error);
        signedProperties.setFault(fault);

        if (res != null && res.getAttributes() != null) {
            
            int i;
    		
            for (i=0; i<res.getAttributes().length; i++) {
                if (MessageManager.getMessage(messageKeys[44]).equals(res.getAttributes()[i].getName())) {
                    break;
                }
            }
            
            if (i < res.getAttributes().length) {
                    AttributeElement attr2 = new AttributeElement(res.getAttributes()[i].getValue());
                    signedProperties.setAttribute(attr2);
            }
    		
            for (i=0; i<res.getAttributes().length; i++) {
                if (MessageManager.getMessage(messageKeys[15]).equals(res.getAttributes()[i].getName())) {
                    break;
                }
            }
                
            if (i < res.getAttributes().length) {
                    SupplementaryAttributeElement attr3 = new SupplementaryAttributeElement(res.getAttributes()[i].getValue());
                    signedProperties.setSupplementaryAttribute(attr3);
            }
        }

        return signedProperties;
    }

    private void addCertificateInfo(VerifyingResultWrapper res, SignedPropertiesElement signedProperties) {
        if (res.getCertPath() == null || res.getCertPath().length <= 0) {
            return;
        }
        
        CertificateInfoWrapper signer = res.getCertPath()[0];
        if (signer != null) {
            // Dodawanie innfo o kwalifikowalnosci odpowiedniej TSL
            if (signer.isOnTSL()) {
                TslInfoElement tsl = new TslInfoElement();
                
                pl.com.galmelix.tsl.TslInfoWrapper tslInfo = signer.getTslInfoWrapper();
                if(tslInfo != null){
                    
                    TslEntry u = new TslEntry();
                    SchemeInfo secInfo = new SchemeInfo();
                    secInfo.setName(new pl.com.galmelix.xml.report.tsl.SchemeName(tslInfo.getSchemeName()));
                    secInfo.setTerritory(new pl.com.galmelix.xml.report.tsl.SchemeTerritory(tslInfo.getSchemeTerritory()));
                    secInfo.setOperator(new pl.com.galmelix.xml.report.tsl.SchemeOperator(tslInfo.getSchemeOperator()));
                    secInfo.setIssueDate(new pl.com.galmelix.xml.report.tsl.IssueDate(tslInfo.getIssueDate()));
                    secInfo.setNextUpdate(new pl.com.galmelix.xml.report.tsl.NextUpdate(tslInfo.getNextUpdate()));
                    u.setSchemeInfo(secInfo);

                    // TspService info
                    pl.com.galmelix.tsl.TspServiceProviderWrapper tspService = signer.getTspServiceProviderWrapper();

                    pl.com.galmelix.xml.report.tsl.ProviderInfo providerInfoBean = new pl.com.galmelix.xml.report.tsl.ProviderInfo();
                    providerInfoBean.setName(new pl.com.galmelix.xml.report.tsl.ProviderName(tspService.getName()));
                    providerInfoBean.setTradeName(new pl.com.galmelix.xml.report.tsl.ProviderTradeName(tspService.getTradeName()));
                    providerInfoBean.setAddress(new pl.com.galmelix.xml.report.tsl.ProviderAddress(tspService.getAddress()));

                    pl.com.galmelix.tsl.TspServiceInfoWrapper tspInfoWrapper = tspService.getServiceInfo();
                    ServiceInfo tspInfo = new ServiceInfo();

                    tspInfo.setType(new pl.com.galmelix.xml.report.tsl.ServiceType(tspInfoWrapper.getServiceType()));
                    tspInfo.setVersion(new pl.com.galmelix.xml.report.tsl.ServiceVersion(tspInfoWrapper.getVersion() + ""));
                    tspInfo.setName(new pl.com.galmelix.xml.report.tsl.ServiceName(tspInfoWrapper.getServiceName()));
                    tspInfo.setStatus(new pl.com.galmelix.xml.report.tsl.ServiceStatus(tspInfoWrapper.getStatus()));
                    tspInfo.setStatusStartTime(new pl.com.galmelix.xml.report.tsl.StatusStartTime(tspInfoWrapper.getStatusStartTime()));

                    tspInfo.setDigitalIdentity(new pl.com.galmelix.xml.report.tsl.ServiceIdentity(tspInfoWrapper.getDigitalIdentity()));
                    tspInfo.setSupplyPoint(new ServiceSupplyPoint(tspInfoWrapper.getSupplyPoint()));
                    tspInfo.setSchemeDefinitionUri(new pl.com.galmelix.xml.report.tsl.SchemeDefinitionUri(tspInfoWrapper.getSchemeDefinitionUri()));
                    tspInfo.setServiceDefinitionUri(new pl.com.galmelix.xml.report.tsl.ServiceDefinitionUri(tspInfoWrapper.getServiceDefinitionUri()));
                    tspInfo.setExtensions(tspInfoWrapper.getExtensions());

                    providerInfoBean.setServiceInfo(tspInfo);

                    u.setProviderInfo(providerInfoBean);

                    tsl.setEntry(u);
                }
                signedProperties.setTslInfo(tsl);
            }
        }
    }
    
    CertificateDetailsElement fillSigningDetails(CertificateDetailsElement element, org.mozilla.jss.d.a.a cert, VerifyingResultWrapper res) throws InvalidBERException, NoSuchFieldException, EngineException {
    	
        LocalStore localStore;
        Date date = null;

        if (res != null && res.getVerifyingLocalStore() != null) {
            localStore = res.getVerifyingLocalStore();
            date = res.getTime();
        } else {
            localStore = settings.getLocalStore();
        }
        if (date == null) {
            date = new Date();
        }

        try {
        	
        	QualificationStatus qcResult = QualificationChecker.check(cert, localStore, date);
        	
        	if(QualificationStatus.QUALIFIED.equals(qcResult)){
        		element.setQualification(messageKeys[50]);	
            } else if(QualificationStatus.NON_QUALIFIED.equals(qcResult)){
            	if(QualificationChecker.declaresQualified(cert)){
            		element.setQualification(messageKeys[30]);
            	}else{
            		element.setQualification(messageKeys[84]);
            	}
            	
            } else {
            	element.setQualification(messageKeys[40]);
            }
        } catch (EngineException e){
        	
        	if (QualificationChecker.declaresQualified(cert)){
        		element.setQualification(messageKeys[72]);
        	} else {
        		element.setQualification(messageKeys[57]);
        	}
        }
        
        element.setDescription(new CertificateDescription(QualificationChecker.describe(cert)));
        element.setSubject(new SubjectElement(cert.e().d().a(true)));
        
        IssuerElement issuer = new IssuerElement(cert.e().g().c());
		element.setIssuer(issuer);
        
        SerialNumberElement serialNo = new SerialNumberElement(cert.e().b().toString());
		element.setSerialNumber(serialNo);
        
        ValidFromElement notBefore = new ValidFromElement(DateUtils.formatDateTime(cert.e().e()));
		element.setValidFrom(notBefore);
		
        ValidToElement notAfter = new ValidToElement(DateUtils.formatDateTime(cert.e().f()));
		element.setValidTo(notAfter);
        
        
        return element;
    }

}
