package pl.com.galmelix.crypto.library.simple;

import java.net.URI;
import java.net.URISyntaxException;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.TaskProcessor;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.crypto.library.DialogPasswordHandler;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.xml.model.ObjectData;
import pl.com.galmelix.xml.model.DataReference;
import pl.com.galmelix.xml.model.InputData;
import pl.com.galmelix.xml.model.Base64Data;
import pl.com.galmelix.xml.model.SignatureAlgorithm;
import pl.com.galmelix.xml.model.ObjectProperty;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.TimeStamp;
import pl.com.galmelix.xml.model.OptionGroup;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.signature.SignatureInformation;
import pl.com.galmelix.xml.model.NoTimeStamp;
import pl.com.galmelix.xml.model.TimeStampReference;
import pl.com.galmelix.xml.model.InputURI;
import pl.com.galmelix.xml.model.VerificationProfile;
import pl.com.galmelix.xml.model.ProcessingResult;
import pl.com.galmelix.xml.XmlUtils;

public class VerificationProcessor {
	
	TaskProcessor taskProcessor;

	public VerificationProcessor(String configFile) throws Exception {
		taskProcessor = new TaskProcessor(configFile);
	}
	
	private boolean displayWindow = true;
	private char[] tssPassword = new char[] {};
	
	protected void setTssPassword(char[] tssPassword) {
		this.tssPassword = new char[tssPassword.length];
		for (int i = 0; i < tssPassword.length; i++) {
			this.tssPassword[i] = tssPassword[i];
		}
	}

	protected void setDisplayWindow(boolean displayWindow) {
		this.displayWindow = displayWindow;
	}
	
	private boolean isDisplayWindow() {
		return displayWindow;
	}

	private void processTaskList(SignedContent signedContent) throws Exception {
		if (isDisplayWindow()) {
			taskProcessor.doTaskList(signedContent);
		} else {
			IPasswordHandler passwordHandler = null;
			if (tssPassword.length > 0) {
				passwordHandler = new InvisiblePasswordHandler(tssPassword);
			} else {
				passwordHandler = new DialogPasswordHandler();
			}
			taskProcessor.doTaskListNoWindow(signedContent, passwordHandler, false);
		}

		for (int i = 0; i < tssPassword.length; i++) {
			tssPassword[i] = (char) 0xff;
		}
	}
	
	private ObjectProperty createSignatureProperty(SignatureWrapper item, SignedDataWrapper signedDataWrapper, 
			String signatureFile, boolean validateOnly) throws URISyntaxException {
		OptionGroup optionGroup = new OptionGroup();
		TimeStamp timeStamp = new TimeStamp();
		timeStamp.setTimeStampReference(new TimeStampReference());
		if (item.getSignatureTimeStamp() != null) {
			timeStamp.getTimeStampReference().setTimeStampId(item.getSignatureTimeStamp().getTimeStampId());
		}
		
		optionGroup.setTimeStamp(timeStamp);
		ObjectProperty objectProperty = new ObjectProperty();
		objectProperty.setId(XmlUtils.createId());
		objectProperty.setUri(new URI(item.getSignatureElement()));
		SignatureAlgorithm algorithm = new SignatureAlgorithm();
		objectProperty.setSignatureAlgorithm(algorithm);
		
		if (item.getSignatureType().equals(SignatureType.XAdES_BES)) {
			
			algorithm.setValue(stringTable[11]);
			timeStamp.setNoTimeStamp(new NoTimeStamp());
			timeStamp.setTimeStampReference(null);
			
		} else if (item.getSignatureType().equals(SignatureType.XAdES_T)) {

			algorithm.setValue(stringTable[7]);
			
		} else if (item.getSignatureType().equals(SignatureType.XAdES_C)) {
			
			algorithm.setValue(stringTable[3]);
			
		} else if (item.getSignatureType().equals(SignatureType.XAdES_A)) {
			
			algorithm.setValue(stringTable[6]);
			
		} else if (item.getSignatureType().equals(SignatureType.PKCS7)) {
			
			algorithm.setValue(stringTable[10]);
			timeStamp.setNoTimeStamp(new NoTimeStamp());
			timeStamp.setTimeStampReference(null);
			
		} else if (item.getSignatureType().equals(SignatureType.PKCS7_T)) {
			
			algorithm.setValue(stringTable[9]);
			
		} else if (item.getSignatureType().equals(SignatureType.CERBER)) {
			
			algorithm.setValue(stringTable[4]);
			timeStamp.setNoTimeStamp(new NoTimeStamp());
			timeStamp.setTimeStampReference(null);
			
		} else if (item.getSignatureType().equals(SignatureType.EPO_XAdES_BES)) {
			
			algorithm.setValue(stringTable[14]);
			timeStamp.setNoTimeStamp(new NoTimeStamp());
			timeStamp.setTimeStampReference(null);
			
		} else if (item.getSignatureType().equals(SignatureType.SMIME)) {
			
			algorithm.setValue(stringTable[1]);
			timeStamp.setNoTimeStamp(new NoTimeStamp());
			timeStamp.setTimeStampReference(null);
			
		} else if (item.getSignatureType().equals(SignatureType.SMIME_T)) {
			
			algorithm.setValue(stringTable[2]);
			
		} else if (item.getSignatureType().equals(SignatureType.ELS)) {
			
			algorithm.setValue(stringTable[17]);
			timeStamp.setNoTimeStamp(new NoTimeStamp());
			timeStamp.setTimeStampReference(null);
			
		} else {
			algorithm.setValue(stringTable[16]);
		}

		if (signedDataWrapper != null) {
			if (signedDataWrapper.data != null) {
				InputData inputData = new InputData();
				inputData.setBase64Data(new Base64Data(signedDataWrapper.data));
				objectProperty.setInputData(inputData);
			} else if (signedDataWrapper.uri != null) {
				InputData inputData = new InputData();
				inputData.setInputURI(SimpleUtils.createInputURI(signedDataWrapper.uri));
				objectProperty.setInputData(inputData);
			}
		}
		
		objectProperty.setOptionGroup(optionGroup);
		
		if (signatureFile != null) {
			DataReference reference = new DataReference();
			reference.setInputURI(SimpleUtils.createInputURI(signatureFile));
			objectProperty.setDataReference(reference);
		}
		
		if (validateOnly) {
			DataReference reference = new DataReference();
			reference.setBase64Data(new Base64Data());
			objectProperty.setDataReference(reference);
		}
		
		return objectProperty;
	}
	
	private void parseWrappers(SignatureWrapper[] wrappers, ObjectItem objectItem, SignedDataWrapper signedDataWrapper, String signatureFile, boolean validateOnly) throws URISyntaxException {
		for (int i = 0; i < wrappers.length; i++) {
			if (wrappers[i].getChilds().length > 0) {
				parseWrappers(wrappers[i].getChilds(), objectItem, signedDataWrapper, signatureFile, validateOnly);
			} else {
				objectItem.addProperty(createSignatureProperty(wrappers[i], signedDataWrapper, signatureFile, validateOnly));
			}
		}
		
	}
	
	private ObjectGroup createVerifyingTask(String signatureProfile) {
		VerificationProfile verificationProfile = new VerificationProfile();
		verificationProfile.setValue(stringTable[11]);
		SignatureInformation signatureInformation = new SignatureInformation();
		signatureInformation.setValue(stringTable[10]);

		if (signatureProfile != null) {
			if (signatureProfile.equals(firstSelector)) {
				signatureInformation.setValue(signatureProfile);
			}
			if (signatureProfile.equals(secondSelector)) {
				verificationProfile.setValue(signatureProfile);
			} else if (signatureProfile.equals(thirdSelector)) {
				verificationProfile.setValue(signatureProfile);
			} else if (signatureProfile.equals(fourthSelector)) {
				verificationProfile.setValue(signatureProfile);
			}
		}

		ObjectGroup objectGroup = new ObjectGroup();
		objectGroup.setSignatureInformation(signatureInformation);
		objectGroup.setVerificationProfile(verificationProfile);
		
		return objectGroup;
	}

	public byte[] verifySignature(byte[] signature, String profile) throws VerificationProcessorException {
		return verifySignature(signature, null, profile);
	}

	public byte[] verifySignature(byte[] signature) throws VerificationProcessorException {
		return verifySignature(signature, null, null);
	}

	public byte[] verifySignature(byte[] signature, byte[] originalData) throws VerificationProcessorException {
		return verifySignature(signature, originalData, null);
	}
	
	public byte[] verifySignature(byte[] signature, byte[] originalData, String profile) throws VerificationProcessorException {

		try {
			
			byte[] result = null;
			
			ObjectData signatureObject = new ObjectData();
			Base64Data signatureData = new Base64Data();
			signatureData.setValue(signature);
			signatureObject.setBase64Data(signatureData);

			ObjectItem signatures = new ObjectItem();
			
			SignatureWrapper[] signatureWrappers = SignatureHelper.getSignatureTree(signature);
			parseWrappers(signatureWrappers, signatures, new SignedDataWrapper(originalData), null, true);
			
			signatures.setObjectData(signatureObject);

			ObjectGroup objectGroup = createVerifyingTask(profile);
			objectGroup.addObjectItem(signatures);
			
			SignedContent signedContent = new SignedContent();
			signedContent.addObjectGroup(objectGroup);
			processTaskList(signedContent);

			// the data of the last result that carries any is returned
			Base64Data outputData = null;
			int i = 0;
			while (i < signedContent.getObjectGroups()[0].getObjectItems()[0].getProperties().length) {
				ProcessingResult resultRecord = signedContent.getObjectGroups()[0].getObjectItems()[0].getProperties()[i].getResult();

				if (Integer.parseInt(resultRecord.getStatus().getCode()) != 0) {
					int result_code = Integer.parseInt(resultRecord.getStatus().getCode());
					if (resultRecord.getDetails() != null) {
						throw new VerificationProcessorException(resultRecord.getStatus().getMessage(), result_code, resultRecord.getDetails().getDescription());
					} else {
						throw new VerificationProcessorException(resultRecord.getStatus().getMessage(), result_code, null);
					}
				}
				
				if (signedContent.getObjectGroups()[0].getObjectItems()[0].getProperties()[i].getDataReference() != null && signedContent.getObjectGroups()[0].getObjectItems()[0].getProperties()[i].getDataReference().getBase64Data() != null) {
					outputData = signedContent.getObjectGroups()[0].getObjectItems()[0].getProperties()[i].getDataReference().getBase64Data();
				}
				i++;
			}
			if (outputData == null) {
				return result;
			}
			return outputData.getValue();
		} catch (VerificationProcessorException vpe) {
			throw vpe;
		} catch (Exception e) {
			throw new VerificationProcessorException(e);
		}
	}

	public void verifySignature(String[] signatureFiles) throws VerificationProcessorException {
		verifySignature(signatureFiles, null, null, null);		
	}

	public void verifySignature(String[] signatureFiles, String[] originalData) throws VerificationProcessorException {
		verifySignature(signatureFiles, originalData, null, null);
	}

	public void verifySignature(String[] signatureFiles, String[] originalFiles, String profile) throws VerificationProcessorException {
		verifySignature(signatureFiles, null, originalFiles, profile);
	}

	public void verifySignature(String[] signatureFiles, String[] originalData, String[] originalFiles, String profile) throws VerificationProcessorException {

		try {

			ObjectGroup objectGroup = createVerifyingTask(profile);

			SignedDataWrapper[] signedDataWrapper = new SignedDataWrapper[signatureFiles.length];

			if (originalData != null && originalData.length > 0) {
				signedDataWrapper = new SignedDataWrapper[originalData.length];
				for (int i = 0; i < originalData.length; i++) {
					signedDataWrapper[i] = new SignedDataWrapper(originalData[i]);
				}
			}
			
			for (int i = 0; i < signatureFiles.length; i++) {
				
				ObjectData signatureObject = new ObjectData();
				InputURI signatureData = new InputURI(SimpleUtils.createInputURI(signatureFiles[i]));
				signatureObject.setInputURI(signatureData);
				
				ObjectItem signatures = new ObjectItem();
				SignatureWrapper[] signatureWrappers = SignatureHelper.getSignatureTree(signatureData.getValue());

				
				if (originalFiles != null && originalFiles.length == signatureFiles.length) {
					parseWrappers(signatureWrappers, signatures, signedDataWrapper[i], originalFiles[i], false);
				}
				else {
					parseWrappers(signatureWrappers, signatures, signedDataWrapper[i], null, false);
				}
				
				
				signatures.setObjectData(signatureObject);
				objectGroup.addObjectItem(signatures);
			}
			
			SignedContent signedContent = new SignedContent();
			signedContent.addObjectGroup(objectGroup);
			processTaskList(signedContent);
			
			for (ObjectItem item : signedContent.getObjectGroups()[0].getObjectItems())
			for (int i = 0; i < item.getProperties().length; i++) {
				ProcessingResult resultRecord = item.getProperties()[i].getResult();

				if (Integer.parseInt(resultRecord.getStatus().getCode()) != 0) {
					int result_code = Integer.parseInt(resultRecord.getStatus().getCode());
					if (resultRecord.getDetails() != null) {
						throw new VerificationProcessorException(resultRecord.getStatus().getMessage(), result_code, resultRecord.getDetails().getDescription());
					} else {
						throw new VerificationProcessorException(resultRecord.getStatus().getMessage(), result_code, null);
					}
				}
			}
		} catch (Exception e) {
			throw new VerificationProcessorException(e);
		}
		
		if (TaskProcessor.getStringCache() == null) {
			SimpleUtils.setStringCache(new String[4]);	
		}
	}

	public void verifySignature(String signatureFile) throws VerificationProcessorException {
		verifySignature(signatureFile, null, null, null);
	}

	public void verifySignature(String signatureFile, String originalFile) throws VerificationProcessorException {
		verifySignature(signatureFile, originalFile, null, null);
	}

	public void verifySignature(String signatureFile, String originalData, String profile) throws VerificationProcessorException {
		verifySignature(signatureFile, null, originalData, profile);
	}

	public void verifySignature(String signatureFile, String originalFile, String originalData, String profile) throws VerificationProcessorException {
		String[] signatureFiles = new String[] {signatureFile};
		String[] originalFiles = null;
		if (originalFile != null) {
			originalFiles = new String[] {originalFile};	
		}
		String[] originalDatas = null;
		if (originalData != null) {
			originalDatas = new String[] {originalData};
		}

		verifySignature(signatureFiles, originalDatas, originalFiles, profile);
	}
	
	public static final String firstSelector;
	public static final String secondSelector;
	public static final String thirdSelector;
	public static final String fourthSelector;
	
	private static final String[] stringTable;

	// decodes the string table from two length-prefixed blocks, each with its own key
	static {
		String[] decoded = new String[18];
		int count = 0;
		String encoded = "\013N\012\010id\032\026\134\006\000 #\004w\014\010\000 #\004w\014u\007\007\013N\012\010id\033\006\020J<\017\177\033\007\013N\012\010id\014\007\013N\012\010id\031\007\013N\012\010id\014\006\003D-\036\031~\010\003D-\036\031~u\007\006\003D-\036\031~\011\013N\012\010id\032\026\134";
		int encodedLength = encoded.length();
		char chunkLength = '\t';
		int position = -1;
		int key = 20;
		boolean secondBlock = false;

		while (true) {
			position++;
			char[] deobfuscate = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				char ordinal;
				switch (index % 7) {
				case 0:
					ordinal = 'G';
					break;
				case 1:
					ordinal = '\033';
					break;
				case 2:
					ordinal = 'z';
					break;
				case 3:
					ordinal = 'Y';
					break;
				case 4:
					ordinal = '.';
					break;
				case 5:
					ordinal = ']';
					break;
				default:
					ordinal = 'L';
				}
				deobfuscate[index] = (char) (deobfuscate[index] ^ (key ^ ordinal));
				index++;
			} while (index < deobfuscate.length);
			decoded[count++] = new String(deobfuscate).intern();

			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "\034Y\035\037~s\014\010\024S:\011\016ib\020\015\001H6wu\037+\001KT\030h\015\007\034Y\035\037~s\016\0071v\0224B)!\003\001T*";
			encodedLength = encoded.length();
			chunkLength = '\u0007';
			position = -1;
			key = 3;
			secondBlock = true;
		}

		stringTable = decoded;
		firstSelector = stringTable[13];
		thirdSelector = stringTable[12];
		secondSelector = stringTable[5];
		fourthSelector = stringTable[15];
	}
}
