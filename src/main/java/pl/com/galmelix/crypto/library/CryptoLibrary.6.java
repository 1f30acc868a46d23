package pl.com.galmelix.crypto.library;
import java.io.File;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import pl.com.galmelix.cms.CmsNaming;
import pl.com.galmelix.crypto.common.utils.SignatureDataUtils;
import pl.com.galmelix.crypto.common.utils.SignatureFileUtils;
import pl.com.galmelix.crypto.common.utils.StringUtils;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.wrappers.DataWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.crypto.settings.ValidationSettings;
import pl.com.galmelix.xml.XmlConstants;
import pl.com.galmelix.xml.model.EmbeddedLocation;
import pl.com.galmelix.xml.model.FileLocation;
import pl.com.galmelix.xml.model.ItemMessage;
import pl.com.galmelix.xml.model.MessageDetail;
import pl.com.galmelix.xml.model.MessageType;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.ObjectMessage;
import pl.com.galmelix.xml.model.ObjectProperty;
import pl.com.galmelix.xml.model.OutputLocation;
import pl.com.galmelix.xml.model.OutputSettings;
import pl.com.galmelix.xml.model.Reference;
import pl.com.galmelix.xml.model.ReferenceInfo;
import pl.com.galmelix.xml.model.ReferenceInfoHolder;
import pl.com.galmelix.xml.model.ReferenceList;
import pl.com.galmelix.xml.model.ResultItem;
import pl.com.galmelix.xml.model.SignatureFormat;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.SigningTask;
import pl.com.galmelix.xml.naming.SignatureNaming;
import pl.com.galmelix.xml.signature.SignatureDocument;

public class CryptoLibrary {
    private static final String[] messageKeys;
    private Settings settings = null;
    private boolean enabled = true;
    private boolean checkRevocation = true;
    private boolean active;

    private void addReferences(SigningTask signature, ObjectGroup group, FileLocation location, int index) throws Exception {
        List fileNames = SignatureFileUtils.listFiles(location.getPath());
        Iterator it = fileNames.iterator();
        while (it.hasNext()) {
            String fileName = (String) it.next();
            List signatures = SignatureFileUtils.readSignatures(location.getPath(), fileName);
            int number = 1;
            Iterator it2 = signatures.iterator();
            while (it2.hasNext()) {
                org.mozilla.jss.c.w cmsSignature = (org.mozilla.jss.c.w) it2.next();
                ObjectProperty objectProperty = new ObjectProperty();
                objectProperty.setUri(new URI(fileName + "#" + number));
                objectProperty.setMethod(XmlConstants.getDefaultMethod());
                String identifier = CmsNaming.getIdentifier(cmsSignature);
                ReferenceList references = null;
                String[] dataReferences = SignatureDataUtils.getContentReferences(cmsSignature);
                for (int i2 = 0; i2 < dataReferences.length; i2++) {
                    Reference reference = createReference(SignatureDataUtils.wrap(SignatureDataUtils.getContentData(cmsSignature,
                            dataReferences[i2])), new URI(dataReferences[i2]));
                    if (references == null) {
                        references = new ReferenceList();
                    }
                    references.getReferences().add(reference);
                }
                if (references != null) {
                    objectProperty.setSignatureFormat(new SignatureFormat(messageKeys[21]));
                } else {
                    objectProperty.setSignatureFormat(new SignatureFormat(messageKeys[0]));
                }
                objectProperty.setReferences(references);
                ReferenceInfo info = createReferenceInfo(references, signature.getParameters().getAlgorithm(), identifier);
                ReferenceInfoHolder holder = new ReferenceInfoHolder();
                holder.setInfo(info);
                objectProperty.setReferenceInfo(holder);
                OutputSettings output = signature.getParameters().getOutputSettings();
                if (output != null && output.getMode() != 0) {
                    OutputLocation outputLocation = new OutputLocation();
                    if (output.getMode() == 1) {
                        EmbeddedLocation embedded = new EmbeddedLocation();
                        embedded.setValue("");
                        outputLocation.setEmbedded(embedded);
                    } else {
                        FileLocation fileLocation = new FileLocation();
                        String directory = StringUtils.toDirectoryPath(output.getPath());
                        fileLocation.setPath(directory + StringUtils.getFileName(group.getInput().getLocation().getPath()));
                        outputLocation.setFile(fileLocation);
                    }
                    objectProperty.setOutputLocation(outputLocation);
                }
                number++;
                group.getPropertyList().add(objectProperty);
            }
        }
    }

    private void addSignedObjects(SigningTask signature, ObjectGroup group, FileLocation location, int index) throws Exception {
        SignatureDocument[] documents = SignatureFileUtils.readXmlSignatures(location.getPath(), false);
        for (int i = 0; i < documents.length; i++) {
            SignatureDocument document = documents[i];
            document.setType(SignatureType.ASICS_XADES_BES);
            ObjectProperty objectProperty = new ObjectProperty();
            objectProperty.setUri(new URI(document.getUri()));
            objectProperty.setMethod(XmlConstants.getDefaultMethod());
            String identifier = SignatureNaming.getIdentifier(document);
            ReferenceList references = null;
            // References are collected only for XAdES or enveloped signatures
            if (document.getType().isXAdES() || document.getType().isEnveloped()) {
                String[] dataReferences = SignatureDataUtils.getSignedReferences(document);
                for (int i2 = 0; i2 < dataReferences.length; i2++) {
                    DataWrapper data = SignatureDataUtils.wrap(SignatureDataUtils.getSignedData(document, dataReferences[i2]));
                    Reference reference;
                    if (dataReferences[i2] != null) {
                        reference = createReference(data, new URI(dataReferences[i2]));
                    } else {
                        reference = createReference(data, null);
                    }
                    if (references == null) {
                        references = new ReferenceList();
                    }
                    references.getReferences().add(reference);
                }
                objectProperty.setReferences(references);
            }
            objectProperty.setSignatureFormat(document.getType().getSignatureFormat());
            ReferenceInfo info = createReferenceInfo(references, signature.getParameters().getAlgorithm(), identifier);
            ReferenceInfoHolder holder = new ReferenceInfoHolder();
            holder.setInfo(info);
            objectProperty.setReferenceInfo(holder);
            OutputSettings output = signature.getParameters().getOutputSettings();
            if (output != null && output.getMode() != 0) {
                OutputLocation outputLocation = new OutputLocation();
                if (output.getMode() == 1) {
                    EmbeddedLocation embedded = new EmbeddedLocation();
                    embedded.setValue("");
                    outputLocation.setEmbedded(embedded);
                } else {
                    FileLocation fileLocation = new FileLocation();
                    String path = output.getPath();
                    URI uri = new URI(path);
                    String scheme = uri.getScheme();
                    if (scheme == null || scheme == "" || scheme.equalsIgnoreCase(messageKeys[13])) {
                        File file = new File(uri.getPath());
                        // An existing output directory gets the input's file name and, if needed, the signature's file name
                        if (file.exists() && file.isDirectory()) {
                            String baseName = "";
                            FileLocation input = group.getInput().getLocation();
                            if (input != null && input.getPath() != "") {
                                baseName = StringUtils.getFileName(group.getInput().getLocation().getPath());
                            }
                            if (documents.length > 1 || (documents.length == 1 && baseName == "")) {
                                path = StringUtils.toDirectoryPath(path) + baseName + SignatureNaming.getFileName(document);
                            } else {
                                path = StringUtils.toDirectoryPath(path) + baseName;
                            }
                        }
                    }
                    fileLocation.setPath(path);
                    outputLocation.setFile(fileLocation);
                }
                objectProperty.setOutputLocation(outputLocation);
            }
            group.getPropertyList().add(objectProperty);
        }
    }

    public void addMessagesToSections(KeyCertInfo certInfo, SignerInfo[] signerInfos) {
        if (!getEnabled()) {
            addMessagesToSections(signerInfos, MessageFormat.format(MessageManagerLib.getMessage(messageKeys[24]), certInfo.getBasicSubject(), certInfo.getSerial()), 2011);
        }
    }

    public void addMessagesToEntries(KeyCertInfo certInfo, ObjectItem[] objectItems) {
        if (!getEnabled()) {
            addMessagesToEntries(objectItems, MessageFormat.format(MessageManagerLib.getMessage(messageKeys[35]), certInfo.getBasicSubject(), certInfo.getSerial()), 2011);
        }
    }

    public void addMessagesToSections(KeyCertInfo[] certInfos, ValidationSettings validationSettings, SignerInfo[] signerInfos) {
        if (!getEnabled()) {
            String formatMessage = formatMessage(validationSettings);
            addMessagesToSections(signerInfos, formatMessage + describeCertificates(certInfos), 2019);
        }
    }

    public void addMessagesToEntries(KeyCertInfo[] certInfos, ValidationSettings validationSettings, ObjectItem[] objectItems) {
        if (!getEnabled()) {
            String formatMessage = formatMessage(validationSettings);
            addMessagesToEntries(objectItems, formatMessage + describeCertificates(certInfos), 2019);
        }
    }

    public void addMessagesToResults(KeyCertInfo[] certInfos, boolean primaryMessage, SignedContent signedContent) {
        if (!getEnabled()) {
            String message = MessageManagerLib.getMessage(messageKeys[4]);
            if (primaryMessage) {
                message = message + MessageManagerLib.getMessage(messageKeys[14]);
            } else {
                message = message + MessageManagerLib.getMessage(messageKeys[49]);
            }
            String str = message + describeCertificates(certInfos);
            for (int i = 0; i < signedContent.getSignerInfos().length; i++) {
                SignerInfo signerInfo = signedContent.getSignerInfos()[i];
                ResultItem[][] items = new ResultItem[][]{signerInfo.getSignatureItems(), signerInfo.getCertificateItems(), signerInfo.getTimestampItems()};
                for (int i2 = 0; i2 < items.length; i2++) {
                    for (int i3 = 0; i3 < items[i2].length; i3++) {
                        MessageType messageType = new MessageType(MessageManagerLib.getMessage(messageKeys[17]), 1);
                        MessageDetail messageDetail = new MessageDetail(str, 2013);
                        ItemMessage itemMessage = new ItemMessage();
                        itemMessage.setType(messageType);
                        itemMessage.setDetail(messageDetail);
                        items[i2][i3].addMessage(itemMessage);
                    }
                }
            }
            for (int i = 0; i < signedContent.getObjectSections().length; i++) {
                ObjectGroup[] groups = signedContent.getObjectSections()[i].getGroups();
                for (int i2 = 0; i2 < groups.length; i2++) {
                    MessageType messageType = new MessageType(MessageManagerLib.getMessage(messageKeys[83]), 2);
                    MessageDetail messageDetail = new MessageDetail(str, 2013);
                    ObjectMessage objectMessage = new ObjectMessage();
                    objectMessage.setType(messageType);
                    objectMessage.setDetail(messageDetail);
                    ObjectProperty[] objectProperties = groups[i2].getProperties();
                    for (int i3 = 0; i3 < objectProperties.length; i3++) {
                        objectProperties[i3].addMessage(objectMessage);
                    }
                }
            }
        }
    }
}
