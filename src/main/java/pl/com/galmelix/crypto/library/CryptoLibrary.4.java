package pl.com.galmelix.crypto.library;
import java.net.URI;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.c.w;

import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.SignatureData;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.common.utils.SignatureUtils;
import pl.com.galmelix.crypto.common.utils.StringUtils;
import pl.com.galmelix.crypto.common.utils.TimeStampReader;
import pl.com.galmelix.crypto.library.helper.LibraryException;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.SignerWrapper;
import pl.com.galmelix.crypto.settings.EngineMessage;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.xml.XmlFactory;
import pl.com.galmelix.xml.model.CertificateElement;
import pl.com.galmelix.xml.model.CurrentTimeElement;
import pl.com.galmelix.xml.model.DefinedTimeElement;
import pl.com.galmelix.xml.model.DescriptionElement;
import pl.com.galmelix.xml.model.FileNameElement;
import pl.com.galmelix.xml.model.LocationElement;
import pl.com.galmelix.xml.model.MessageElement;
import pl.com.galmelix.xml.model.ObjectData;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.ObjectProperty;
import pl.com.galmelix.xml.model.OriginInfo;
import pl.com.galmelix.xml.model.ReferenceInfo;
import pl.com.galmelix.xml.model.ResultHolder;
import pl.com.galmelix.xml.model.SelectedTimeElement;
import pl.com.galmelix.xml.model.SignatureInfo;
import pl.com.galmelix.xml.model.SignerInfoList;
import pl.com.galmelix.xml.model.SigningTimeElement;
import pl.com.galmelix.xml.model.TimeStampTimeElement;
import pl.com.galmelix.xml.model.UrlElement;
import pl.com.galmelix.xml.model.VerificationResult;
import pl.com.galmelix.xml.model.VerifierData;

public class CryptoLibrary
{
	private Settings settings = null;
	private boolean primaryOption = true;
	private boolean secondaryOption = true;
	private static final String[] messageKeys;

	/**
	 * Used to load proper time stamp onto the final XML structure.
	 * 
	 * @param parseRoot
	 *          property to be verified
	 * @param verifyingProperties
	 *          verifying properties to be populated with real date/time of
	 *          verification and time stamp Id
	 * @param verifyingDate
	 *          date/time of verification
	 * 
	 * @throws LibraryException
	 */
	protected void applyTimeStamp(ObjectProperty parseRoot,
			VerifyingProperties verifyingProperties, String verifyingDate)
			throws LibraryException
	{
		verifyingProperties.setTimeStampId(null);
		
		verifyingProperties.setVerifyingDate(null);
		int timeStampType = parseRoot.getVerification().getTimeSettings().getMode();
		
		Date realVerificationDate = new GregorianCalendar().getTime();
		
		CurrentTimeElement newDate = new CurrentTimeElement();
		newDate.setValue(DateUtils.formatDateTime(realVerificationDate));
		parseRoot.getVerification().getTimeSettings().setVerificationTime(newDate);
		verifyingProperties.setVerifyingDate(realVerificationDate);
		try
		{
			switch (timeStampType)
			{
				case 0: // date defined in the request
					Date verDate = DateUtils.parse(parseRoot.getVerification()
							.getTimeSettings().getDefinedTime().getValue());
					DefinedTimeElement newDateGmt = new DefinedTimeElement();
					newDateGmt.setValue(verDate.toGMTString());
					parseRoot.getVerification().getTimeSettings().setVerificationTime(newDateGmt);
					verifyingProperties.setVerifyingDate(verDate);
					break;
				case 1: // current date only
					break;
				case 3: // date given by the caller
					if (verifyingDate != null)
					{
						SelectedTimeElement newDateUser = new SelectedTimeElement();
						newDateUser.setValue(verifyingDate);
						parseRoot.getVerification().getTimeSettings().setVerificationTime(newDateUser);
						verifyingProperties.setVerifyingDate(DateUtils
								.parse(verifyingDate));
					}
					break;
				case 2: // date taken from a time stamp
					if ((parseRoot.getSignerInfos()) == null)
					{
						break;
					}
					if (parseRoot.getSignerInfos().getItems() == null)
					{
						break;
					}
					int tsPosition = 0;
					try
					{
						tsPosition = Integer.parseInt(parseRoot.getVerification()
								.getTimeSettings().getTimeStampIndex().getValue(), 10);
						verifyingProperties.setTimeStampId(
								Integer.toString(tsPosition));
					}
					catch (Exception e)
					{
						// the first time stamp is used when no valid position is given
					}
					SignatureInfo timeStampInfo;
					
					if (parseRoot.getSignerInfos().getItems()[tsPosition] != null)
					{
						timeStampInfo = parseRoot.getSignerInfos()
								.getItems()[tsPosition];
						String tsDate = timeStampInfo.getSigningTime()
								.getValue();
						TimeStampTimeElement newDateTs = new TimeStampTimeElement();
						newDateTs.setValue(tsDate);
						parseRoot.getVerification().getTimeSettings().setVerificationTime(newDateTs);
						verifyingProperties.setVerifyingDate(
								DateUtils.parse(tsDate));
					}
					break;
				default:
					break;
			}
		}
		catch (ParseException e)
		{
			throw new LibraryException(e.getMessage(), e);
		}
	}
	
	/**
	 * <p>
	 * Concatenates messages, that can be produced by CryptoLib Engine, into one Information string
	 * </p>
	 * 
	 * @param messages
	 *          message wrapper from CryptoLib Engine
	 * 
	 * @return formatted final Information notice
	 * 
	 */
	private String formatMessage(EngineMessage messages)
	{
		String information = "";
		
		information = information + MessageManagerLib.getMessage(messageKeys[51]);
		
		if (messages.getCode() != null)
		{
			information += messageKeys[8] + MessageManagerLib.getMessage(messageKeys[52]) + messages.getCode();
		}
		
		if (messages.getDescription() != null)
		{
			information += messageKeys[18] + MessageManagerLib.getMessage(messageKeys[85]) + messages.getDescription();
		}
		
		if (messages.getDetails() != null)
		{
			information += messageKeys[18] + MessageManagerLib.getMessage(messageKeys[9]) + messages.getDetails();
		}
		information += "\n";
		
		return information;
	}
	
	/**
	 * <p>
	 * Used to generate signing certificate related element (SignatureInfo) for a signer
	 * </p>
	 * 
	 * @param wrapper signers certificate
	 * 
	 * @param alias signers alias (or null if unknown)
	 * 
	 * @return SignatureInfo element representing signers (certificate, alias, signing date)
	 */
	private SignatureInfo buildSignatureInfo(SignerWrapper wrapper, URI alias)
	        throws NoSuchFieldException, InvalidBERException, EngineException
	{
		CertificateElement certificate = (CertificateElement) populateCertificate(new CertificateElement(),
		        wrapper.getCertificate(), null);
		
		SigningTimeElement sigDate = new SigningTimeElement();
		
		sigDate.setValue(DateUtils.format(wrapper.getSigningDate()));
		
		SignatureInfo signatureInfo = new SignatureInfo();
		
		signatureInfo.setSigningTime(sigDate);
		signatureInfo.setAlias(alias);
		signatureInfo.setCertificate(certificate);
		
		return signatureInfo;
	}
	
	/**
	 * <p>
	 * Used to generate signing certificate related element (ReferenceInfo) for a signer
	 * </p>
	 * 
	 * @param wrapper signers certificate
	 * 
	 * @param alias signers alias (or null if unknown)
	 * 
	 * @return ReferenceInfo element representing signers (certificate, alias, signing date)
	 * 
	 * @exception Exception any computational problem
	 */
	private ReferenceInfo buildReferenceInfo(SignerWrapper wrapper, URI alias) throws Exception
	{
		CertificateElement certificate = (CertificateElement) populateCertificate(new CertificateElement(),
		        wrapper.getCertificate(), null);
		
		SigningTimeElement sigDate = new SigningTimeElement();
		
		sigDate.setValue(DateUtils.format(wrapper.getSigningDate()));
		
		ReferenceInfo referenceInfo = new ReferenceInfo();
		
		referenceInfo.setSigningTime(sigDate);
		referenceInfo.setAlias(alias);
		referenceInfo.setCertificate(certificate);
		
		return referenceInfo;
	}
	
	/**
	 * <p>
	 * Used to generate signature elements for each signature found in the document
	 * </p>
	 * 
	 * @param finalObject verifier data returned by CryptoLib Engine
	 * 
	 * @param parseRoot property wrapper of allocated property to verify
	 * 
	 * @param pdfDoc byte array representing the signed document
	 * 
	 * @param numOfDocuments index of the verified document
	 * 
	 * @exception Exception any computational problem
	 */
	private void addSignatureElements(VerifierData finalObject, ObjectItem parseRoot, byte[] pdfDoc,
	        int numOfDocuments)
			throws Exception
	{
		w signatures[] = SignatureHelper.getSignatures(pdfDoc);
		
		for (int i = 0; i < signatures.length; i++)
		{
			ObjectProperty signatureProperty = new ObjectProperty();
			VerificationResult xmlResult;
			w signature = signatures[i];
			signatureProperty.setId(new URI(Integer.toString(i)));
			signatureProperty.setType(XmlFactory.createType());
			
			String algorithm = SignerInfoUtils.getSigningTime(signature);
			
			SignerInfoList Xdelta = null;
			
			String[] belongingIds = SignatureUtils.getReferenceIds(signature);
			
			for (int l = 0; l < belongingIds.length; l++)
			{
				SignatureInfo signatureType = buildSignatureInfo(SignatureUtils.toSignerWrapper(SignatureUtils
				        .findSignatures(signature, belongingIds[l])), new URI(belongingIds[l]));
				if (Xdelta == null)
				{
					Xdelta = new SignerInfoList();
				}
				Xdelta.getItems().add(signatureType);
			}
			
			if (Xdelta == null)
			{
				signatureProperty.addMessage(new MessageElement(messageKeys[36]));
			}
			else
			{
				signatureProperty.addMessage(new MessageElement(messageKeys[73]));
			}
			signatureProperty.setSignerInfos(Xdelta);
			xmlResult = buildResult(Xdelta, finalObject.getOptions().getResultSettings(), algorithm);
			ResultHolder xmlResultHolder = new ResultHolder();
			xmlResultHolder.setResult(xmlResult);
			signatureProperty.setResult(xmlResultHolder);
			
			if (SignerInfoUtils.isDetached(signature))
			{
				OriginInfo origin = finalObject.getOptions().getOrigin();
				if (origin != null)
				{
					if (origin.getType() != 0)
					{
						LocationElement xmlLoc = new LocationElement();
						if (origin.getType() == 1)
						{
							FileNameElement xmlFileName = new FileNameElement();
							xmlFileName.setValue("");
							xmlLoc.setFileName(xmlFileName);
						}
						else
						{
							UrlElement xmlUrl = new UrlElement();
							String trueUrl = StringUtils.getBaseUrl(origin.getLocation());
							xmlUrl.setValue(trueUrl + SignerInfoUtils.getContentName(signature));
							xmlLoc.setUrl(xmlUrl);
						}
						
						signatureProperty.setLocation(xmlLoc);
					}
				}
			}
			else
			{
				
				DescriptionElement xmlDescription = new DescriptionElement();
				ObjectData origLoc = finalObject.getDocuments()[numOfDocuments];
				if (origLoc.getFileName() != null)
				{
					FileNameElement xmlLineDesctiption = new FileNameElement();
					
					xmlLineDesctiption.setValue("");
					xmlDescription.setFileName(xmlLineDesctiption);
				}
				else
				{
					UrlElement xmlUrl = new UrlElement();
					String trueUrl = StringUtils.getParentUrl(origLoc.getUrl().getUri());
					String sigContent = SignerInfoUtils.getContentName(signature);
					if (sigContent == null)
					{
						sigContent = StringUtils.extractFileName(origLoc.getUrl().getUri().toString());
					}
					sigContent = StringUtils.encodeFileName(sigContent);
					xmlUrl.setValue(trueUrl + sigContent);
					xmlDescription.setUrl(xmlUrl);
				}
				signatureProperty.setDescription(xmlDescription);
			}
			parseRoot.getProperties().add(signatureProperty);
		}
	}
	
	/**
	 * <p>
	 * Used to generate signature elements for each signature mapped by its name in the document
	 * </p>
	 * 
	 * @param finalObject verifier data returned by CryptoLib Engine
	 * 
	 * @param parseRoot property wrapper of allocated property to verify
	 * 
	 * @param pdfDoc byte array representing the signed document
	 * 
	 * @param numOfDocuments index of the verified document
	 * 
	 * @exception Exception any computational problem
	 */
	private void addMappedSignatureElements(VerifierData finalObject, ObjectItem parseRoot,
	        byte[] pdfDoc, int numOfDocuments) throws Exception
	{
		org.mozilla.jss.c.w signature;
		SignatureInfo signatureType = null;
		
		LinkedHashMap<String, SignatureData> reducedSignaturesMap = SignatureHelper
		        .getSignaturesMap(pdfDoc);
		
		for (String key : reducedSignaturesMap.keySet())
		{
			SignatureData data = reducedSignaturesMap.get(key);
			
			if ((data.getSignerInfos() != null) && (data.getSignerInfos().length > 0))
			{
				signature = data.getSignerInfos()[0];
				String signatures = data.getSignatureType();
				
				VerificationResult xmlResult;
				ObjectProperty signatureProperty = new ObjectProperty();
				
				key = URLEncoder.encode(key, messageKeys[64]);
				signatureProperty.setId(new URI(key));
				signatureProperty.setType(XmlFactory.createType());
				
				String algorithm = SignerInfoUtils.getSigningTime(signature);
				
				TimeStampReader sdTimeStamp = new TimeStampReader(pdfDoc);
				String signatureDate = algorithm;
				if (signatureDate == null)
				{
					// the map is looked up again with the encoded key
					if (reducedSignaturesMap.get(key) != null)
					{
						if (reducedSignaturesMap.get(key).getSigningDate() != null)
						{
							Date date = reducedSignaturesMap.get(key).getSigningDate();
							signatureDate = DateUtils.format(date);
						}
					}
				}
				if ((signatureDate == null) && (key != null))
				{
					Date date = sdTimeStamp.getTimeStampDate(key);
					if (date != null)
					{
						signatureDate = DateUtils.format(date);
					}
				}
				
				SignerInfoList Xdelta = null;
				
				String[] belongingIds = SignatureUtils.getReferenceIds(signature);
				
				for (int l = 0; l < belongingIds.length; l++)
				{
					signatureType = buildSignatureInfo(SignatureUtils.toSignerWrapper(SignatureUtils
					        .findSignatures(signature, belongingIds[l])), new URI(belongingIds[l]));
					if (Xdelta == null)
					{
						Xdelta = new SignerInfoList();
					}
					Xdelta.getItems().add(signatureType);
				}
				
				if (Xdelta != null)
				{
					signatureProperty.addMessage(new MessageElement(messageKeys[47]));
				}
				else
				{
					signatureProperty.addMessage(new MessageElement(messageKeys[65]));
				}
				if (signatures.equalsIgnoreCase(SignatureType.PAdES_LTV.toString()))
				{
					signatureProperty.addMessage(new MessageElement(messageKeys[75]));
				}
				signatureProperty.setSignerInfos(Xdelta);
				xmlResult = buildResult(Xdelta, finalObject.getOptions().getResultSettings(), signatureDate);
				ResultHolder xmlResultHolder = new ResultHolder();
				xmlResultHolder.setResult(xmlResult);
				signatureProperty.setResult(xmlResultHolder);
				
				OriginInfo origin = finalObject.getOptions().getOrigin();
				if (origin != null)
				{
					if (origin.getType() != 0)
					{
						LocationElement xmlLoc = new LocationElement();
						if (origin.getType() == 1)
						{
							FileNameElement xmlFileName = new FileNameElement();
							xmlFileName.setValue("");
							xmlLoc.setFileName(xmlFileName);
						}
						else
						{
							UrlElement xmlUrl = new UrlElement();
							String trueUrl = StringUtils.getBaseUrl(origin.getLocation());
							ObjectData origLoc = finalObject.getDocuments()[numOfDocuments];
							String sigContent = signatureProperty.getId();
							if (origLoc.getUrl() != null)
							{
								URI uri = origLoc.getUrl().getUri();
								String fileName = StringUtils.getFileName(uri) + messageKeys[23];
								sigContent = fileName;
							}
							xmlUrl.setValue(trueUrl + sigContent);
							xmlLoc.setUrl(xmlUrl);
						}
						
						signatureProperty.setLocation(xmlLoc);
					}
				}
				
				parseRoot.getProperties().add(signatureProperty);
			}
		}
	}
	
}
