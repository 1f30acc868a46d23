package pl.com.galmelix.crypto.library;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.model.GroupDescription;
import pl.com.galmelix.xml.model.GroupType;
import pl.com.galmelix.xml.model.ObjectData;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.ObjectStream;
import pl.com.galmelix.xml.model.SignatureEntry;
import pl.com.galmelix.xml.model.SignatureValue;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.common.GroupId;

public class CryptoLibrary {
	
	/**
	 * Object containing settings.
	 */
	private Settings		settings = null;
	
	private boolean enabled = true;
	
	private boolean checkRevocation = true;
	
	private PublicProvider		provider;
	
	private boolean				active;
	
	/**
	 * Message keys used for error reporting.
	 */
	private static final String [] messageKeys;

	 void addSignatures(final SignedContent signedContent, SignatureEntry[] signatures) throws Exception {
		for (SignatureEntry signature : signatures) {
			ObjectGroup objectGroup = new ObjectGroup();
			signedContent.getObjectGroups().add(objectGroup);
				
			objectGroup.setId(new GroupId(signature.getHeader().getId().getValue()));
				
			objectGroup.setType(new GroupType(signature.getHeader().getType().getValue()));
				
			if (signature.getHeader().getDescription() != null) {
				objectGroup.setDescription(new GroupDescription(signature.getHeader().getDescription().getValue()));
			}
				
			ObjectData[] objectData = signature.getObjects();
			for (int i = 0; i < objectData.length; i++) {
				ObjectData signatureObject = objectData[i];
				ObjectItem objectItem = new ObjectItem();
				objectItem.setObjectData(signatureObject);
				objectGroup.getItems().add(objectItem);
				byte[] objectContent = null;
				if (signatureObject.getContentStream() == null) { 	
					objectContent = provider.b64ToBin(signatureObject.getInlineContent().getValue());
					
				} else {	
					ObjectStream objectContentStream = signatureObject.getContentStream();
					objectContent = DataReader.readData(objectContentStream.getInput());
				}
				SignatureType type = SignatureTypeDetector.detect(objectContent);
				if (type.isPKCS7())
					addSignatureElements(signature, objectItem, objectContent, i);
				else if (type.isPADES())
					addMappedSignatureElements(signature, objectItem, objectContent, i);
				else if (type.isELS())
					addRawSignatures(signature, objectItem, objectContent, i);
				else if (type.isXAdES() || type.isEnveloped())
					addXmlSignatures(signature, objectItem, objectContent, i);
				else if (type.isASICSXAdES())
					addSignedObjects(signature, objectItem, signatureObject.getContentStream(), i);
				else if (type.isASICSCAdES())
					addReferences(signature, objectItem, signatureObject.getContentStream(), i);
				else if (type.isSMIME())
					addPkcs7Signatures(signature, objectItem, objectContent, i);
				else
					throw new Exception(messageKeys[26]);
				
				if (objectItem.getProperties() != null) {
					if (signature.getAttributes() != null) {
						for (int j = 0; j < objectItem.getProperties().length; j++) {
							objectItem.getProperties()[j].apply(signature.getAttributes());
						}
					}
				
					if (objectItem.getProperties() != null) {
						if (signature.getParameters() != null) {
							for (int j = 0; j < objectItem.getProperties().length; j++) {
								objectItem.getProperties()[j].apply(signature.getParameters());
							}
						}
					}
				}
				
			}
		}
	}

   	public byte [] extractContent(SignatureValue signature) {
    	try {
    		if (signature.getInlineValue() != null)
    			return signature.getInlineValue().getBytes();
   			return DataReader.readData(signature.getContentStream().getInput());
   		}
   		catch (Exception e) {
   			return null;
   		}		
    }

	void configureTimeStamping(final VerifyingProperties verifyingProperties, 
			final KeyCertInfo tsaKeyCertInfo) throws EngineException { 
		TimeStampingProperties timeStampingProperties = settings.getTimeStamping().getProperties();
		if (timeStampingProperties.isAuthorisation() && tsaKeyCertInfo == null) {
			EngineException ce = new EngineException(
					MessageManagerLib.getMessage(messageKeys[6]), 
					2015);
			throw ce;
		}
		timeStampingProperties.setKeyCertInfo(tsaKeyCertInfo);
		timeStampingProperties.setPublicProvider(new PublicProvider());
		verifyingProperties.setTimeStampingProperties(timeStampingProperties);
	}

	/**
	 * Returns the given exception unchanged.
	 */
	private static Exception passThrough(Exception exception) {
		return exception;
	}

}
