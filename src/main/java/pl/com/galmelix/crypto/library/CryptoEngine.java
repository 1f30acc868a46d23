package pl.com.galmelix.crypto.library;

import java.util.ArrayList;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.wrappers.EncryptingResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.xml.structure.CertificateInfo;
import pl.com.galmelix.xml.structure.CertificateRef;
import pl.com.galmelix.xml.structure.DateElement;
import pl.com.galmelix.xml.structure.ElementList;
import pl.com.galmelix.xml.structure.ElementSet;
import pl.com.galmelix.xml.structure.MessageNode;
import pl.com.galmelix.xml.structure.MessageProperty;
import pl.com.galmelix.xml.structure.MessageTarget;
import pl.com.galmelix.xml.structure.ObjectGroup;
import pl.com.galmelix.xml.structure.ObjectItem;
import pl.com.galmelix.xml.structure.ObjectProperty;
import pl.com.galmelix.xml.structure.PropertyNode;
import pl.com.galmelix.xml.structure.ReferenceEntry;
import pl.com.galmelix.xml.structure.ReferenceGroup;
import pl.com.galmelix.xml.structure.ReferenceItem;
import pl.com.galmelix.xml.structure.ResultMessage;
import pl.com.galmelix.xml.structure.SignatureContainer;
import pl.com.galmelix.xml.structure.SignatureEntry;
import pl.com.galmelix.xml.structure.SignedContent;
import pl.com.galmelix.xml.structure.SignedInfo;
import pl.com.galmelix.xml.structure.SignerInfo;
import pl.com.galmelix.xml.structure.SubjectName;
import pl.com.galmelix.xml.structure.TextElement;
import pl.com.galmelix.xml.structure.elements.ElementGroup;
import pl.com.galmelix.xml.structure.elements.ElementItem;
import pl.com.galmelix.xml.structure.elements.ElementMessage;

public class CryptoEngine {

    private Settings settings = null;
    private boolean enabled = true;
    private boolean active;
    private KeyCertInfo[] certInfos;
    private static final String[] messageKeys;

    /**
     * Builds a one-element list for the first element whose type is recognised; returns null otherwise.
     */
    private ElementList buildResult(SignatureContainer container, ElementSet elements, String string) throws Exception {
        String[] arrstring = MainFrame.getFlags();
        Object[] arrobject = elements.getElements();
        ElementList elementList = new ElementList();
        for (int i = 0; i < elements.getElements().length; ++i) {
            try {
                boolean matches = arrobject[i].getClass().getName().equals(SubjectName.class.getName());
                if (arrstring != null) {
                    if (matches) {
                        container.getEntries();
                    }
                    return null;
                }
                if (matches) {
                    if (string != null) {
                        SubjectName subjectName = new SubjectName();
                        subjectName.setValue(string);
                        elementList.add(subjectName);
                        return elementList;
                    }
                    TextElement textElement = new TextElement();
                    textElement.setValue("");
                    elementList.add(textElement);
                    return elementList;
                }
                if (arrobject[i].getClass().getName().equals(CertificateInfo.class.getName())) {
                    CertificateInfo certificateInfo = new CertificateInfo();
                    certificateInfo.setValue(((CertificateInfo) arrobject[i]).getValue());
                    elementList.add(certificateInfo);
                    return elementList;
                }
                if (arrobject[i].getClass().getName().equals(TextElement.class.getName())) {
                    TextElement textElement = new TextElement();
                    textElement.setValue("");
                    elementList.add(textElement);
                    return elementList;
                }
                if (arrobject[i].getClass().getName().equals(DateElement.class.getName()) && container != null) {
                    SignatureEntry[] entries = container.getEntries();
                    if (entries.length > 0) {
                        DateElement dateElement = new DateElement();
                        if (entries[entries.length - 1].getValue() != null) {
                            dateElement.setValue(entries[entries.length - 1].getValue().toString());
                        }
                        elementList.add(dateElement);
                        return elementList;
                    }
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
        }
        return null;
    }

    private String describeCertificates(KeyCertInfo[] arrkeyCertInfo) {
        String[] arrstring = MainFrame.getFlags();
        if (arrkeyCertInfo.length <= 0) return MessageManagerLib.getMessage(messageKeys[25]);
        String string2 = MessageManagerLib.getMessage(messageKeys[32]);
        for (int length = 0; length < arrkeyCertInfo.length; ++length) {
            string2 = string2 + "\n" + String.valueOf(length + 1) + messageKeys[71] + MessageManagerLib.getMessage(messageKeys[59]) + arrkeyCertInfo[length].getBasicIssuer();
            string2 = string2 + "\n" + MessageManagerLib.getMessage(messageKeys[53]) + arrkeyCertInfo[length].getSerial();
            string2 = string2 + "\n" + MessageManagerLib.getMessage(messageKeys[43]) + arrkeyCertInfo[length].getBasicSubject();
            if (arrstring != null) break;
        }
        return string2;
    }

    protected void addMessagesToTree(SignedContent signedContent, String text, int result) {
        String[] arrstring = MainFrame.getFlags();
        for (int i = 0; i < signedContent.getSigners().length; ++i) {
            SignerInfo signerInfo = signedContent.getSigners()[i];
            MessageTarget[][] messageNodeArray = new MessageTarget[][]{signerInfo.getCertificates(), signerInfo.getSigningKeys(), signerInfo.getDetails()};
            if (arrstring != null) break;
            for (int n = 0; n < messageNodeArray.length; ++n) {
                for (int n2 = 0; n2 < messageNodeArray[n].length; ++n2) {
                    ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[42]), 2);
                    MessageProperty messageProperty = new MessageProperty(text, result);
                    MessageNode messageNode = new MessageNode();
                    messageNode.add(resultMessage);
                    messageNode.add(messageProperty);
                    messageNodeArray[n][n2].add(messageNode);
                }
            }
        }
        for (int i = 0; i < signedContent.getObjectGroups().length; ++i) {
            ObjectItem[] arrobjectItem = signedContent.getObjectGroups()[i].getItems();
            if (arrstring != null) break;
            for (int n = 0; n < arrobjectItem.length; ++n) {
                ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[45]), 4);
                MessageProperty messageProperty = new MessageProperty(text, result);
                PropertyNode propertyNode = new PropertyNode();
                propertyNode.add(resultMessage);
                propertyNode.add(messageProperty);
                for (int n3 = 0; n3 < arrobjectItem[n].getProperties().length; ++n3) {
                    arrobjectItem[n].getProperties()[n3].add(propertyNode);
                }
            }
        }
        for (int i = 0; i < signedContent.getElementGroups().length; ++i) {
            ElementGroup elementGroup = signedContent.getElementGroups()[i];
            ElementItem[][] elementItemArray = new ElementItem[][]{elementGroup.getLeft(), elementGroup.getRight()};
            if (arrstring != null) return;
            for (int n = 0; n < elementItemArray.length; ++n) {
                for (int n4 = 0; n4 < elementItemArray[n].length; ++n4) {
                    ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[63]), 1);
                    MessageProperty messageProperty = new MessageProperty(text, result);
                    ElementMessage elementMessage = new ElementMessage();
                    elementMessage.add(resultMessage);
                    elementMessage.add(messageProperty);
                    elementItemArray[n][n4].add(elementMessage);
                }
            }
        }
    }

    protected void addPlainMessage(MessageTarget messageTarget) {
        ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[80]), 1);
        MessageProperty messageProperty = new MessageProperty(MessageManagerLib.getMessage(messageKeys[38]), 2010);
        MessageNode messageNode = new MessageNode();
        messageNode.add(resultMessage);
        messageNode.add(messageProperty);
        messageTarget.add(messageNode);
    }

    void addCertificateInfo(MessageTarget messageTarget) {
        String string2 = MessageManagerLib.getMessage(messageKeys[22]) + "\n";
        string2 = string2 + this.describeCertificates(this.certInfos);
        ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[17]), 1);
        MessageProperty messageProperty = new MessageProperty(string2, 2015);
        MessageNode messageNode = new MessageNode();
        messageNode.add(resultMessage);
        messageNode.add(messageProperty);
        messageTarget.add(messageNode);
    }

    protected void addWarningsToSection(SignerInfo signerInfo, String string2, int result) {
        CertificateRef[] arrcertificateRef;
        String[] arrstring = MainFrame.getFlags();
        CertificateRef[] arrcertificateRef2 = arrcertificateRef = signerInfo.getCertificates();
        int n = 0;
        do {
            if (n >= arrcertificateRef2.length) return;
            ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[17]), 1);
            MessageProperty messageProperty = new MessageProperty(string2, result);
            MessageNode messageNode = new MessageNode();
            messageNode.add(resultMessage);
            messageNode.add(messageProperty);
            arrcertificateRef2[n].add(messageNode);
            ++n;
        } while (arrstring == null);
    }

    void addMessageToNode(MessageTarget structureNode, String text, int result) {
        ResultMessage entryMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[17]), 1);
        MessageProperty property = new MessageProperty(text, result);
        MessageNode node = new MessageNode();
        node.add(entryMessage);
        node.add(property);
        structureNode.add(node);
    }

    void addMessageToItem(ElementItem elementItem, String text, int result) {
        Object object = null;
        ResultMessage entryMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[67]), 1);
        MessageProperty property = new MessageProperty(text, result);
        ElementMessage item = new ElementMessage();
        item.add(entryMessage);
        item.add(property);
        elementItem.add(item);
    }

    protected void addMessageToAttribute(ObjectProperty objectProperty, String string2, int n) {
        ResultMessage resultMessage = new ResultMessage(MessageManagerLib.getMessage(messageKeys[60]), 1);
        MessageProperty messageProperty = new MessageProperty(string2, n);
        PropertyNode propertyNode = new PropertyNode();
        propertyNode.add(resultMessage);
        propertyNode.add(messageProperty);
        objectProperty.add(propertyNode);
    }

    public void addAllMessages(SignedContent content, String text, int result) {
        this.addMessagesWithKey(content.getSigners(), text, MessageManagerLib.getMessage(messageKeys[17]), result);
        this.addEntryMessagesWithKey(content.getObjectGroups(), text, MessageManagerLib.getMessage(messageKeys[83]), result);
        this.addItemMessagesWithKey(content.getElementGroups(), text, MessageManagerLib.getMessage(messageKeys[63]), result);
        this.addResults(content.getRefGroups(), content.getSignedInfos(), text, result);
    }

    private void addResults(ArrayList<ReferenceGroup> arrayList, ArrayList<SignedInfo> arrayList2, String text, int n) {
        String[] arrstring = MainFrame.getFlags();
        for (int n2 = 0; n2 < arrayList.size(); ++n2) {
            ReferenceGroup referenceGroup = arrayList.get(n2);
            if (arrstring != null) break;
            for (int n3 = 0; n3 < referenceGroup.getEntries().size(); ++n3) {
                ReferenceEntry referenceEntry = (ReferenceEntry) referenceGroup.getEntries().get(n3);
                EncryptingResultWrapper encryptingResultWrapper = new EncryptingResultWrapper();
                encryptingResultWrapper.setResult(1);
                referenceEntry.add((ResultMessage) this.toResult(encryptingResultWrapper, false).getValue1());
                referenceEntry.add(new MessageProperty(text, n));
            }
        }
        for (int n4 = 0; n4 < arrayList2.size(); ++n4) {
            SignedInfo signedInfo = arrayList2.get(n4);
            for (int n5 = 0; n5 < signedInfo.getReferences().size(); ++n5) {
                ReferenceItem referenceItem = (ReferenceItem) signedInfo.getReferences().get(n5);
                EncryptingResultWrapper encryptingResultWrapper = new EncryptingResultWrapper();
                encryptingResultWrapper.setResult(1);
                referenceItem.add((ResultMessage) this.toResult(encryptingResultWrapper, true).getValue1());
                referenceItem.add(new MessageProperty(text, n));
                if (arrstring != null) break;
            }
            if (arrstring != null) return;
        }
    }

    void addMessagesToSections(SignerInfo[] arrsignerInfo, String text, int n) {
        this.addMessagesWithKey(arrsignerInfo, text, MessageManagerLib.getMessage(messageKeys[17]), n);
    }

    private void addMessagesWithKey(SignerInfo[] arrsignerInfo, String text, String key, int result) {
        String[] arrstring = MainFrame.getFlags();
        for (int i = 0; i < arrsignerInfo.length; ++i) {
            SignerInfo signerInfo = arrsignerInfo[i];
            MessageTarget[][] messageNodeArray = new MessageTarget[][]{signerInfo.getCertificates(), signerInfo.getSigningKeys(), signerInfo.getDetails()};
            if (arrstring != null) return;
            for (int n = 0; n < messageNodeArray.length; ++n) {
                for (int n2 = 0; n2 < messageNodeArray[n].length; ++n2) {
                    ResultMessage resultMessage = new ResultMessage(key, MessageManagerLib.resolveCode2(key));
                    MessageProperty messageProperty = new MessageProperty(text, result);
                    MessageNode messageNode = new MessageNode();
                    messageNode.add(resultMessage);
                    messageNode.add(messageProperty);
                    messageNodeArray[n][n2].add(messageNode);
                }
            }
        }
    }

    private void addItemMessagesWithKey(ElementGroup[] arrelementGroup, String text, String key, int result) {
        String[] arrstring = MainFrame.getFlags();
        for (int i = 0; i < arrelementGroup.length; ++i) {
            ElementGroup elementGroup = arrelementGroup[i];
            ElementItem[][] arrelementItem = new ElementItem[][]{elementGroup.getLeft(), elementGroup.getRight()};
            if (arrstring != null) return;
            for (int n = 0; n < arrelementItem.length; ++n) {
                for (int n2 = 0; n2 < arrelementItem[n].length; ++n2) {
                    ResultMessage resultMessage = new ResultMessage(key, MessageManagerLib.resolveCode2(key));
                    MessageProperty messageProperty = new MessageProperty(text, result);
                    ElementMessage elementMessage = new ElementMessage();
                    elementMessage.add(resultMessage);
                    elementMessage.add(messageProperty);
                    arrelementItem[n][n2].add(elementMessage);
                }
            }
        }
    }

    void addMessagesToEntries(ObjectGroup[] arrobjectGroup, String text, int n) {
        this.addEntryMessagesWithKey(arrobjectGroup, text, MessageManagerLib.getMessage(messageKeys[83]), n);
    }

    void addEntryMessagesWithKey(ObjectGroup[] arrobjectGroup, String text, String string2, int n) {
        String[] arrstring = MainFrame.getFlags();
        for (int i = 0; i < arrobjectGroup.length; ++i) {
            ObjectItem[] arrobjectItem = arrobjectGroup[i].getItems();
            for (int n2 = 0; n2 < arrobjectItem.length; ++n2) {
                ResultMessage resultMessage = new ResultMessage(string2, MessageManagerLib.resolveCode2(string2));
                MessageProperty messageProperty = new MessageProperty(text, n);
                PropertyNode propertyNode = new PropertyNode();
                propertyNode.add(resultMessage);
                propertyNode.add(messageProperty);
                ObjectProperty[] properties = arrobjectItem[n2].getProperties();
                if (arrstring != null) return;
                for (int n3 = 0; n3 < properties.length; ++n3) {
                    properties[n3].add(propertyNode);
                }
            }
            if (arrstring != null) return;
        }
    }
}
