package pl.com.galmelix.crypto.library;
import java.text.MessageFormat;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.util.Tupple;
import pl.com.galmelix.xml.report.VerificationStatus;
import pl.com.galmelix.xml.report.PrimaryAttribute;
import pl.com.galmelix.xml.report.ObjectPropertyElement;
import pl.com.galmelix.xml.report.SigningReason;
import pl.com.galmelix.xml.report.SignerName;
import pl.com.galmelix.xml.report.CommitmentTypeElement;
import pl.com.galmelix.xml.report.SecondaryAttribute;
import pl.com.galmelix.xml.report.ObjectProperty;
import pl.com.galmelix.xml.report.WarningList;
import pl.com.galmelix.xml.report.SigningTime;
import pl.com.galmelix.xml.report.Warning;
import pl.com.galmelix.xml.report.ResultInfo;
import pl.com.galmelix.xml.report.timestamp.ContentTimeStampCertificateElement;
import pl.com.galmelix.xml.report.SigningCertificateElement;
import pl.com.galmelix.xml.report.TimeStampCertificateElement;
import pl.com.galmelix.xml.report.SignatureReport;

public class CryptoLibrary {
	private Settings settings = null;

	private boolean enabled = true;
	
	private static final String[] messageKeys;

	Tupple<VerificationStatus, ResultInfo> resolveStatus(VerifyingAdapter adapter, VerifyingResultWrapper result) {
		final VerificationStatus status;
		final ResultInfo resultInfo;
		if (result.getResult() == 2) {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[70]), 1);
			resultInfo = new ResultInfo(adapter.getFailMessage(), adapter.getFailCode());
		} else if (result.getResult() == 0) {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[12]), 0);

			String signerCertificate = "";
			try {
				signerCertificate = result.getSigningCertificate().e().g().c();
			} catch (Exception e) {	}

			String message = MessageFormat.format(MessageManagerLib.getMessage(messageKeys[16]), signerCertificate);
			resultInfo = new ResultInfo(message, 2006);
		} else {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[48]), 2);
			
			resultInfo = new ResultInfo(result.getFailureMessage(),
					result.getFailCode() >= 0 ?
							result.getFailCode() : 2999);
		}
		return new Tupple<>(status, resultInfo);
	}
	
	SignatureReport buildReport(ObjectProperty objectProperty, org.mozilla.jss.c.w signingCertificate,
			VerifyingResultWrapper result, Tupple<VerificationStatus, ResultInfo> statusTuple) throws EngineException {

		final String signerName = pl.com.galmelix.certificate.CertificateNames.getDisplayName(signingCertificate);
		
		return buildReportFor(objectProperty, signingCertificate,
				result, statusTuple, signerName);
	}

	SignatureReport buildReportFor(ObjectProperty objectProperty, org.mozilla.jss.c.w signingCertificate,
			VerifyingResultWrapper result, Tupple<VerificationStatus, ResultInfo> statusTuple, String signerName) throws EngineException {
		final SignatureReport reportBuilder = new SignatureReport();
		
		VerificationStatus status = statusTuple.getValue1();
		ResultInfo resultInfo = statusTuple.getValue2();
		
		try {
			reportBuilder.add(new SignerName(signerName));
			reportBuilder.add(new ObjectPropertyElement(objectProperty.getValue()));
			if (result != null) {
				if (result.getSigningCertificate() != null) {
					reportBuilder.add((SigningCertificateElement) fillCertificate(new SigningCertificateElement(), result.getSigningCertificate(), null));
					addCertificateInfo(result, reportBuilder);
				}
				if (result.getTimeStampingWrapper() != null) {
					reportBuilder.add((TimeStampCertificateElement) fillCertificate(new TimeStampCertificateElement(), result.getTimeStampingWrapper().getSigningCertificate(), null));
				}
				if (result.getContentTimeStampingWrapper() != null) {
					reportBuilder.add((ContentTimeStampCertificateElement) fillCertificate(new ContentTimeStampCertificateElement(), result.getContentTimeStampingWrapper().getSigningCertificate(), null));
				}
				if (result.getTime() != null) {
					reportBuilder.add(new SigningTime(DateUtils.format(result.getTime())));
				}
				if (result.getRevocationInfo() != null){
					reportBuilder.add(result.getRevocationInfo());
				}
				if(result.getCommitmentType()!=null){
					CommitmentType ct = result.getCommitmentType();
					CommitmentTypeElement vt = new CommitmentTypeElement();
					vt.setValue(ct.toString());
					reportBuilder.add(vt);
				}
				if(result.getWarningsList()!=null && !result.getWarningsList().isEmpty()){
					WarningList warningsList = new WarningList();
					for (int i = 0; i < result.getWarningsList().size(); i++) {
						Warning warning = new Warning(result.getWarningsList().get(i));
						warningsList.add(warning);						
					}
					reportBuilder.add(warningsList);
				}
				if(result.getSigningReason()!=null && !result.getSigningReason().isEmpty()){
					SigningReason reason = new SigningReason(result.getSigningReason());
					reportBuilder.add(reason);
				}
				
			} 
		} catch (EngineException e) {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[33]), 3);
			resultInfo = new ResultInfo(e.getMessage(), e.getCode());
		} catch (Exception e) {
			status = new VerificationStatus(MessageManagerLib.getMessage(messageKeys[33]), 3);
			resultInfo = new ResultInfo(e.getMessage(), 2999);
		}
		
		reportBuilder.add(status);
		reportBuilder.add(resultInfo);

		if (result == null || result.getAttributes() == null){
			return reportBuilder;
		}
		
		int i = 0;
		
		// look up the attribute whose name matches the configured message text
		for (; i < result.getAttributes().length; ++i) {
			boolean found = (MessageManager.getMessage(messageKeys[56]).equals(result.getAttributes()[i].getName()));
			if (found){
				break;
			}
		}
		if (i < result.getAttributes().length){
			reportBuilder.add(new PrimaryAttribute(result.getAttributes()[i].getValue()));
		}

		for (i = 0; i < result.getAttributes().length; ++i) {
			boolean found = (MessageManager.getMessage(messageKeys[54]).equals(result.getAttributes()[i].getName()));
			if (found){
				break;
			}
		}
		if (i < result.getAttributes().length){
			reportBuilder.add(new SecondaryAttribute(result.getAttributes()[i].getValue()));
		}
		
		return reportBuilder;
	}

	 
}
