package pl.com.galmelix.crypto.library.helper;

import java.awt.Color;
import java.awt.Font;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeModel;

import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.common.utils.StringUtils;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.gui.icons.IconLoader;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.xml.model.ExistingSignature;
import pl.com.galmelix.xml.model.SignatureValue;
import pl.com.galmelix.xml.model.ReferenceGroup;
import pl.com.galmelix.xml.model.ReferenceEntry;
import pl.com.galmelix.xml.model.SignedDataItem;
import pl.com.galmelix.xml.model.SignedInfo;
import pl.com.galmelix.xml.model.ReferenceItem;
import pl.com.galmelix.xml.model.ObjectProperty;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.encryption.TimeRef;
import pl.com.galmelix.xml.model.tree.ElementEntry;
import pl.com.galmelix.xml.model.tree.ElementRef;
import pl.com.galmelix.xml.model.tree.ElementGroup;
import pl.com.galmelix.xml.model.keyinfo.ValueRef;

/** Helper class providing numerous GUI-related static methods. */
public class Utils {
    private static final String[] STRINGS;

    // Decodes the encoded text blocks; each block is a sequence of length-prefixed chunks
    static {
        String[] strings = new String[68];
        int count = 0;
        String[] blocks = { "bm \023GD\014et6\004|~7L\026uz7\002GD\024fzk\003\007T\010bz7\033\000^\010r\012Sq&\004\020@\031\177p+\007_q5\003\035\012M\023*y*\030\035\020\016ys*\004T\022\017zj TW\012Rz&\004\020@\031\177p+\013tv+\027\033IMr~1\027\020ev\042\030\010D\030dzk\005\000W\003sm\023*y*\030\035\020\016ys*\004T\022\017zj TW\023ev\042\030\010D\030dzk\002\000]\010ek$\033\031\016bm \023GC\004qq$\002\034B\010\023uz7\002GD\024fzk\007\034Q\001\177y,\023\015\020bm \023GR\004x~7\017GT\014b~\010D~2V\015Q\031w\026_r5\032\014]\010xk$\002\000_\003;I \004\032Y\002x\004*0'H\022*y*\030\035\020\016ys*\004T\022\037s{gH\023*y*\030\035\020\016ys*\004T\022\012d~<TW\026ev\042\030\010D\030dzk\022\010D\0148j+\035\007_\032x\007_q5\003\035\012M\004pv)\023\022uz7\002GD\024fzk\006\014B\036yq$\032\025ev\042\030\010D\030dzk\022\010D\0148v+\005\000T\010\011R~1\027IY\031sr\024*y*\030\035\020\016ys*\004T\022\012dz \030K\016\023ev\042\030\010D\030dzk\004\014V\010dz+\025\014\001\034\021bm \023GF\010dv#\037\012Q\031\177p+\006,#j\024W\020\006,#j\024W\020\020bm \023GC\004qq \022GT\014b~\007*}7HURS\02670\0103=q@_Q\003Y$q#_Y\000%=\036 P\026uz7\002GD\024fzk\030\006^\034c~)\037\017Y\010r\013tv+\027\033IMr~1\027\021uz7\002GD\024fzk\003\007[\003yh+\002,?\011bm \023GV\004zz\024bm \023GC\004qq$\002\034B\0108s$\024\014\134\012Rp&\003\004U\003b%e\020bm \023GR\004x~7\017GT\014b~\025bm \023GS\002cq1\023\033C\004qq$\002\034B\010\007*0-\002\004\134S\007*0#\031\007DS\006,#j\024W\020\013Ev\042\030\010D\030dz\177V\005b~6\035\032\026ev\042\030\010D\030dzk\005\000W\003\177q\042X\035Y\000s\015Bv(\023IC\031wr5\037\007W\023ev\042\030\010D\030dzk\037\007\036\000sr*\004\020\030ev\042\030\010D\030dzk\002\000]\010ek$\033\031\036\003yq \033ev\042\030\010D\030dzk\027\033S\005\177i X\035Y\000sl1\027\004@\017ev\042\030\010D\030dzk\002\000D\001s\006,#j\024W\020\007*}7HURS\006,#j\024W\020\001\034\020bm \023GR\004x~7\017GT\014b~\002,?\006*w1\033\005\016\014bm \023GC\004qq,\030\016\0015\007*0#\031\007DS", "X\017\011\020\020\037Ra5 v\012\014E}5&~\020\014\007X\017E:' !\015\020\037Ra52~\026\014[h~." };
        char[] firstChunkLengths = { '\n', '\u0003' };
        int[] blockKeys = { 90, 40 };
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunkLength = firstChunkLengths[block];
            int position = -1;
            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 76;
                            break;
                        case 1:
                            mask = 69;
                            break;
                        case 2:
                            mask = 31;
                            break;
                        case 3:
                            mask = 44;
                            break;
                        case 4:
                            mask = 51;
                            break;
                        case 5:
                            mask = 106;
                            break;
                        default:
                            mask = 55;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (blockKeys[block] ^ mask));
                    i++;
                } while (i < chars.length);
                strings[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = data.charAt(position);
            }
        }
        STRINGS = strings;
    }

    public static DefaultTreeModel buildTreeModel(SignedContent signedContent, Color bgcolor) throws URISyntaxException {
        JLabel rootNodeLabel = new JLabel();
        rootNodeLabel.setText(MessageManagerLib.getMessage(STRINGS[0]));
        rootNodeLabel.setOpaque(true);
        rootNodeLabel.setIcon(IconLoader.getIcon(STRINGS[47]));
        rootNodeLabel.setBackground(bgcolor);
        SignerInfo[] signers = signedContent.getSigners();
        ObjectGroup[] objects = signedContent.getObjectGroups();
        ElementGroup[] elements = signedContent.getElementGroups();
        SignedDataItem[] rawDataItems = signedContent.getEntries();
        List signedInfos = signedContent.getSignedInfos();
        List references = signedContent.getReferenceGroups();
        TaskListTreeNode root = new TaskListTreeNode(rootNodeLabel);

        for (int i = 0; i < signers.length; i++) {
            SignerInfo signer = signers[i];

            JLabel signerNodeLabel = new JLabel();
            signerNodeLabel.setText(MessageManagerLib.getMessage(STRINGS[61]));
            signerNodeLabel.setOpaque(true);
            signerNodeLabel.setBackground(bgcolor);
            TaskListTreeNode signerNode = new TaskListTreeNode(signerNodeLabel);

            root.add(signerNode);

            for (int j = 0; j < signer.getCertificates().length; j++) {
                String certSubject = null;
                CertificateRef c = signer.getCertificates()[j];
                JLabel certNodeLabel = new JLabel();

                if (c.getCertificateData().getReference() != null) {
                    certSubject = MessageManagerLib.getMessage(STRINGS[13]);
                    certNodeLabel.setText(certSubject);
                } else {
                    certSubject = c.getCertificateData().getIdentifier().getValue();
                    String extension = certSubject.substring(certSubject.length()-3, certSubject.length());
                    certNodeLabel.setText(certSubject);
                    certNodeLabel.setIcon(IconLoader.getIcon(extension));
                }

                certNodeLabel.setOpaque(true);
                certNodeLabel.setBackground(bgcolor);
                TaskListTreeNode certNode = new TaskListTreeNode(certNodeLabel);

                certNode.setLabel(certSubject);
                certNode.setSignOperation(signer, c);
                signerNode.add(certNode);
            }

            for (int k = 0; k < signer.getParallelOperations().length; k++) {
                String timeName = null;
                TimeRef parallelOperation = signer.getParallelOperations()[k];
                StringBuilder text = new StringBuilder();
                text.append(MessageManagerLib.getMessage(STRINGS[67])).append(STRINGS[59]);

                JLabel timeLabel = new JLabel();

                if (parallelOperation.getTimeData().getTimeInfo() != null) {
                    timeName = MessageManagerLib.getMessage(STRINGS[11]);
                    if (parallelOperation.getTimeData().getTimeInfo().getReference() != null) {
                        text.append(MessageManagerLib.getMessage(STRINGS[65]));
                    } else {
                        String policyName = parallelOperation.getTimeData().getTimeInfo().getIdentifier().getValue();
                        timeName = policyName + MessageManagerLib.getMessage(STRINGS[31]);
                        text.append(timeName);
                    }
                } else {
                    ExistingSignature signatureValue = parallelOperation.getTimeData().getSignatureContainer().getSignatureValue();
                    if (signatureValue.getReference() != null) {
                        timeName = MessageManagerLib.getMessage(STRINGS[41]);
                        text.append(timeName);
                    } else {
                        timeName = signatureValue.getIdentifier().getValue();
                        text.append(MessageManagerLib.getMessage(STRINGS[38])).append(timeName);
                    }
                }

                timeLabel.setText(text.toString());
                timeLabel.setOpaque(true);
                timeLabel.setBackground(bgcolor);
                TaskListTreeNode timeNode = new TaskListTreeNode(timeLabel);

                timeNode.setLabel(timeName);
                timeNode.setParallelOperation(signer, parallelOperation);
                signerNode.add(timeNode);
            }

            for (int j = 0; j < signer.getValueRefs().length; j++) {
                ValueRef r = signer.getValueRefs()[j];
                StringBuilder valueText = new StringBuilder();
                valueText.append(MessageManagerLib.getMessage(STRINGS[42])).append(STRINGS[37]);

                String valueName = null;
                JLabel valueLabel = new JLabel();
                if (r.getValueInfo().getReference() != null) {
                    valueText.append(MessageManagerLib.getMessage(STRINGS[58]));
                    valueName = MessageManagerLib.getMessage(STRINGS[41]);
                } else {
                    valueName = r.getValueInfo().getIdentifier().getValue();
                    valueText.append(valueName);
                }

                valueLabel.setText(valueText.toString());
                valueLabel.setOpaque(true);
                valueLabel.setBackground(bgcolor);
                TaskListTreeNode valueNode = new TaskListTreeNode(valueLabel);

                valueNode.setLabel(valueName);
                valueNode.setCounterOperation(signer, r);
                signerNode.add(valueNode);
            }
        }

        for (int i = 0; i < objects.length; i++) {
            ObjectGroup objectGroup = objects[i];

            JLabel objectNodeLabel = new JLabel();
            objectNodeLabel.setText(MessageManagerLib.getMessage(STRINGS[28]));
            objectNodeLabel.setOpaque(true);
            objectNodeLabel.setBackground(bgcolor);
            TaskListTreeNode objectNode = new TaskListTreeNode(objectNodeLabel);

            root.add(objectNode);

            for (int j = 0; j < objectGroup.getObjectItems().length; j++) {
                String objectName = null;
                ObjectItem objectItem = objectGroup.getObjectItems()[j];
                JLabel objectItemLabel = new JLabel();
                if (objectItem.getObjectData().getReference() != null) {
                    objectName = MessageManagerLib.getMessage(STRINGS[41]);
                    objectItemLabel.setText(objectName);
                } else {
                    objectName = StringUtils.decode(objectItem.getObjectData().getIdentifier().getEncoded());
                    int iconBeginSub = objectName.lastIndexOf(".");
                    if (iconBeginSub == -1) {
                        iconBeginSub = 0;
                    }
                    String extension = objectName.substring(iconBeginSub, objectName.length());
                    objectItemLabel.setText(objectName);
                    objectItemLabel.setIcon(IconLoader.getIcon(extension));
                }

                objectItemLabel.setOpaque(true);
                objectItemLabel.setBackground(bgcolor);
                TaskListTreeNode objectItemNode = new TaskListTreeNode(objectItemLabel);

                objectItemNode.setLabel(objectName);
                objectItemNode.setTransformInfo(objectGroup, objectItem);
                objectNode.add(objectItemNode);

                for (ObjectProperty property : objectItem.getProperties()) {
                    String id = property.getDescriptor().getId();
                    StringBuilder sigTsLabel = new StringBuilder();
                    sigTsLabel.append(id).append(STRINGS[37]).append(MessageManagerLib.getMessage(STRINGS[39])).append(property.getValue());

                    JLabel propertyLabel = new JLabel(sigTsLabel.toString());
                    propertyLabel.setOpaque(true);
                    propertyLabel.setBackground(bgcolor);

                    TaskListTreeNode objectPropertyNode = new TaskListTreeNode(propertyLabel);
                    objectPropertyNode.setTransformAndExtra(objectGroup, objectItem, property);
                    objectPropertyNode.setLabel(objectName);
                    objectItemNode.add(objectPropertyNode);
                }
            }
        }

        for (int i = 0; i < elements.length; i++) {
            ElementGroup elementGroup = elements[i];

            JLabel elementNodeLabel = new JLabel();
            elementNodeLabel.setText(STRINGS[49]);
            elementNodeLabel.setOpaque(true);
            elementNodeLabel.setBackground(bgcolor);
            TaskListTreeNode elementNode = new TaskListTreeNode(elementNodeLabel);

            root.add(elementNode);

            for (int j = 0; j < elementGroup.getEntries().length; j++) {
                String elementNodeName = null;
                ElementEntry entry = elementGroup.getEntries()[j];
                JLabel elementEntryLabel = new JLabel();
                if (entry.getElementData().getReference() != null) {
                    elementNodeName = STRINGS[7];
                    elementEntryLabel.setText(STRINGS[40] + elementNodeName);
                } else {
                    String name = entry.getElementData().getIdentifier().getValue();
                    String extension = name.substring(name.length()-3, name.length());
                    elementNodeName = name;
                    elementEntryLabel.setText(STRINGS[40] + name);
                    elementEntryLabel.setIcon(IconLoader.getIcon(extension));
                }

                elementEntryLabel.setOpaque(true);
                elementEntryLabel.setBackground(bgcolor);
                TaskListTreeNode elementEntryNode = new TaskListTreeNode(elementEntryLabel);

                elementEntryNode.setLabel(elementNodeName);
                elementEntryNode.setRootAndNode(elementGroup, entry);
                elementNode.add(elementEntryNode);
            }

            for (int j = 0; j < elementGroup.getRefs().length; j++) {
                String elementRefNodeName = null;
                ElementRef elementRef = elementGroup.getRefs()[j];
                JLabel elementRefLabel = new JLabel();
                if (elementRef.getRefData().getReference() != null) {
                    elementRefNodeName = STRINGS[35];
                    elementRefLabel.setText(STRINGS[46] + elementRefNodeName);
                } else {
                    String name = elementRef.getRefData().getIdentifier().getValue();
                    String extension = name.substring(name.length()-3, name.length());
                    elementRefNodeName = name;
                    elementRefLabel.setText(STRINGS[46] + name);
                    elementRefLabel.setIcon(IconLoader.getIcon(extension));
                }

                elementRefLabel.setOpaque(true);
                elementRefLabel.setBackground(bgcolor);
                TaskListTreeNode elementRefNode = new TaskListTreeNode(elementRefLabel);

                elementRefNode.setLabel(elementRefNodeName);
                elementRefNode.setRootAndLeaf(elementGroup, elementRef);
                elementNode.add(elementRefNode);
            }
        }

        for (int j = 0; j < rawDataItems.length; j++) {
            SignedDataItem sdi = rawDataItems[j];
            JLabel rawDataLabel = new JLabel();
            rawDataLabel.setText(STRINGS[14]);
            rawDataLabel.setOpaque(true);
            rawDataLabel.setBackground(bgcolor);
            TaskListTreeNode rawDataNode = new TaskListTreeNode(rawDataLabel);

            root.add(rawDataNode);
            JLabel rawDataItemLabel = new JLabel();
            rawDataItemLabel.setText(STRINGS[24]);
            rawDataItemLabel.setOpaque(true);
            rawDataItemLabel.setBackground(bgcolor);
            TaskListTreeNode rawDataItemNode = new TaskListTreeNode(rawDataItemLabel);
            rawDataItemNode.setRootAndNode(sdi, sdi.getNode());

            rawDataNode.add(rawDataItemNode);
        }

        Iterator iterator = signedInfos.iterator();

        while (iterator.hasNext()) {
            String digestMethod = null;
            SignedInfo signedInfo = (SignedInfo) iterator.next();
            JLabel digestMethodLabel = new JLabel();
            digestMethodLabel.setText(STRINGS[3]);
            digestMethodLabel.setOpaque(true);
            digestMethodLabel.setBackground(bgcolor);
            TaskListTreeNode digestMethodNode = new TaskListTreeNode(digestMethodLabel);

            root.add(digestMethodNode);

            for (int j = 0; j < signedInfo.getReferenceItems().size(); j++) {
                ReferenceItem attRef = signedInfo.getReferenceItems().get(j);
                JLabel attachedRefLabel = new JLabel();

                if (attRef.getCertificateInfo().getReference() != null) {
                    digestMethod = STRINGS[35];
                    attachedRefLabel.setText(STRINGS[4] + digestMethod);
                } else {
                    String extension = attRef.getCertificateInfo().getIdentifier().getValue().substring(attRef.getCertificateInfo().getIdentifier().getValue().length()-3, attRef.getCertificateInfo().getIdentifier().getValue().length());
                    digestMethod = attRef.getCertificateInfo().getIdentifier().getValue();
                    attachedRefLabel.setText(STRINGS[4] + digestMethod);
                    attachedRefLabel.setIcon(IconLoader.getIcon(extension));
                }

                attachedRefLabel.setOpaque(true);
                attachedRefLabel.setBackground(bgcolor);
                TaskListTreeNode attachedRefNode = new TaskListTreeNode(attachedRefLabel);

                attachedRefNode.setLabel(digestMethod);
                attachedRefNode.setWrapperInfo(signedInfo, attRef);
                digestMethodNode.add(attachedRefNode);
            }
        }

        iterator = references.iterator();

        while (iterator.hasNext()) {
            String digestAlgorithm = null;
            ReferenceGroup referenceGroup = (ReferenceGroup) iterator.next();
            JLabel digestAlgorithmLabel = new JLabel();
            digestAlgorithmLabel.setText(STRINGS[6]);
            digestAlgorithmLabel.setOpaque(true);
            digestAlgorithmLabel.setBackground(bgcolor);
            TaskListTreeNode digestAlgorithmNode = new TaskListTreeNode(digestAlgorithmLabel);

            root.add(digestAlgorithmNode);

            for (int k = 0; k < referenceGroup.getEntries().size(); k++) {
                ReferenceEntry r = referenceGroup.getEntries().get(k);
                JLabel referenceLabel = new JLabel();

                if (r.getKeyInfo().getReference() != null) {
                    digestAlgorithm = STRINGS[35];
                    referenceLabel.setText(STRINGS[20] + digestAlgorithm);
                } else {
                    String extension = r.getKeyInfo().getIdentifier().getValue().substring(r.getKeyInfo().getIdentifier().getValue().length()-3, r.getKeyInfo().getIdentifier().getValue().length());
                    digestAlgorithm = r.getKeyInfo().getIdentifier().getValue();
                    referenceLabel.setText(STRINGS[20] + digestAlgorithm);
                    referenceLabel.setIcon(IconLoader.getIcon(extension));
                }

                referenceLabel.setOpaque(true);
                referenceLabel.setBackground(bgcolor);
                TaskListTreeNode referenceNode = new TaskListTreeNode(referenceLabel);

                referenceNode.setLabel(digestAlgorithm);
                referenceNode.setContextInfo(referenceGroup, r);
                digestAlgorithmNode.add(referenceNode);
            }
        }

        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        return treeModel;
    }

    public static void makeBold(JLabel label) {
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setText(label.getText());
        label.revalidate();
    }

    public static void makePlain(JLabel label) {
        label.setFont(label.getFont().deriveFont(Font.PLAIN));
        label.setText(label.getText());
        label.revalidate();
    }

    public static void darkenBackground(JLabel label) {
        int difference = 55;
        int r = label.getBackground().getRed() - difference;

        if (r < 0) {
            r = 0;
        }

        int g = label.getBackground().getGreen() - difference;

        if (g < 0) {
            g = 0;
        }

        int b = label.getBackground().getBlue() - difference;

        if (b < 0) {
            b = 0;
        }

        label.setBackground(new Color(r, g, b));
    }

    public static void setRedText(JLabel label) {
        label.setForeground(Color.RED);
    }

    public static void setGreenText(JLabel label) {
        int r;
        int g;
        int b;
        int difference = 55;
        r = Color.GREEN.getRed() - difference;

        if (r < 0) {
            r = 0;
        }

        g = Color.GREEN.getGreen() - difference;

        if (g < 0) {
            g = 0;
        }

        b = Color.GREEN.getBlue() - difference;

        if (b < 0) {
            b = 0;
        }

        label.setForeground(new Color(r, g, b));
    }

    public static void boldNodeLabel(TaskListTreeNode taskListTreeNode) {
        JLabel currentLabel = (JLabel) taskListTreeNode.getUserObject();
        JLabel nodeLabel = new JLabel();
        nodeLabel.setIcon(currentLabel.getIcon());
        nodeLabel.setFont(nodeLabel.getFont().deriveFont(Font.BOLD));
        nodeLabel.setText(currentLabel.getText());
        nodeLabel.setOpaque(true);
        taskListTreeNode.setUserObject(nodeLabel);
    }

    public static String describeSignature(SignatureWrapper signatureWrapper) {
        StringBuilder stringBuilder = new StringBuilder(STRINGS[60]);
        stringBuilder.append(STRINGS[64])
                     .append(MessageManagerLib.getMessage(STRINGS[53]))
                     .append(STRINGS[54]);

        if (signatureWrapper.getSignatureBuffer() != null) {
            stringBuilder.append(MessageManagerLib.getMessage(STRINGS[50]));
        } else {
            String signatureFileName;
            URI signatureFileUri = signatureWrapper.getSignatureFile();
            boolean isFileURI = signatureFileUri.getScheme() == null || signatureFileUri.getScheme().equalsIgnoreCase(STRINGS[21]);
            if (isFileURI) {
                signatureFileName = signatureWrapper.getSignatureFile().getPath();
                if (signatureFileName.startsWith("/")) {
                    signatureFileName = signatureFileName.substring(1, signatureFileName.length());
                }
            } else {
                signatureFileName = signatureFileUri.toString();
            }

            stringBuilder.append(signatureFileName)
                         .append(STRINGS[62])
                         .append(signatureWrapper.getSignatureElement());
        }

        stringBuilder.append(STRINGS[57]);

        if (signatureWrapper.getSigningCertificate() != null) {
            stringBuilder.append(STRINGS[55])
                         .append(MessageManagerLib.getMessage(STRINGS[8]))
                         .append(STRINGS[29])
                         .append(signatureWrapper.getCertificateSubject())
                         .append(STRINGS[66]);

            if (signatureWrapper.getSigningCertificate().getCertificateType() == SupportedCertificateType.NON_DETERMINED ||
                    signatureWrapper.getSigningCertificate().getCertificateType() == SupportedCertificateType.QUALIFIED_NON_CONFIRMED) {
                stringBuilder.append(STRINGS[18])
                             .append(MessageManagerLib.getMessage(STRINGS[2]))
                             .append(STRINGS[63]);
            } else if (signatureWrapper.getSigningCertificate().getCertificateType() == SupportedCertificateType.NONQUALIFIED) {
                stringBuilder.append(STRINGS[5])
                             .append(MessageManagerLib.getMessage(STRINGS[34]))
                             .append(STRINGS[44]);
            } else if (signatureWrapper.getSigningCertificate().getCertificateType() == SupportedCertificateType.NONQUALIFIED_OSOBISTY) {
                stringBuilder.append(STRINGS[9])
                             .append(MessageManagerLib.getMessage(STRINGS[22]))
                             .append(STRINGS[44]);
            } else if (signatureWrapper.getSigningCertificate().getCertificateType() == SupportedCertificateType.QUALIFIED) {
                stringBuilder.append(STRINGS[25])
                             .append(MessageManagerLib.getMessage(STRINGS[12]))
                             .append(STRINGS[44]);
            } else {
                stringBuilder.append(STRINGS[17])
                             .append(MessageManagerLib.getMessage(STRINGS[36]))
                             .append(STRINGS[44]);
            }

            stringBuilder.append(STRINGS[16]);
        }

        if (signatureWrapper.getSigningTime() != null) {
            stringBuilder.append(STRINGS[32])
                         .append(MessageManagerLib.getMessage(STRINGS[48]))
                         .append(STRINGS[30])
                         .append(DateUtils.format(signatureWrapper.getSigningTime()))
                         .append(STRINGS[27]);
        }

        TimeStampWrapper archiveTimeStamp = signatureWrapper.getArchiveTimeStamp();

        if (archiveTimeStamp != null) {
            stringBuilder.append(STRINGS[66])
                         .append(MessageManagerLib.getMessage(STRINGS[52]))
                         .append(STRINGS[56])
                         .append(DateUtils.format(archiveTimeStamp.getTimeStampTime()))
                         .append(STRINGS[27]);
        }

        stringBuilder.append(STRINGS[66])
                     .append(MessageManagerLib.getMessage(STRINGS[10]))
                     .append(STRINGS[45]);

        if (signatureWrapper.getSignatureTimeStamp() != null) {
            stringBuilder.append(DateUtils.format(signatureWrapper.getSignatureTimeStamp().getTimeStampTime()));
        } else {
            stringBuilder.append(MessageManagerLib.getMessage(STRINGS[51]));
        }

        for (ReferenceWrapper referenceWrapper : signatureWrapper.getReferenceWrappers()) {
            stringBuilder.append(STRINGS[27])
                         .append(STRINGS[66])
                         .append(MessageManagerLib.getMessage(STRINGS[26]))
                         .append(STRINGS[45]);

            if (referenceWrapper.isDataInside()) {
                stringBuilder.append(MessageManagerLib.getMessage(STRINGS[23]));
            } else if (referenceWrapper.getDataKey() == null) {
                stringBuilder.append(MessageManagerLib.getMessage(STRINGS[19]));
            } else {
                stringBuilder.append(referenceWrapper.getDataKey());
            }
        }

        stringBuilder.append(STRINGS[43]);
        return stringBuilder.toString();
    }

    public static String getManifestValue(Class classInfo) {
        URL resource = classInfo.getProtectionDomain().getCodeSource().getLocation();

        try {
            URL url = new URL(STRINGS[1] + resource.toString() + STRINGS[33]);
            return ((JarURLConnection) url.openConnection()).getManifest().getMainAttributes().getValue(STRINGS[15]);
        } catch (Exception e) {
            return "";
        }
    }
}
