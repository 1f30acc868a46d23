/*
 * Builds an XML summary of the signatures found in a signed document. exportFromUri or
 * exportFromBytes sets the withData flag, gets the tree of signature wrappers from
 * SignatureHelper, and collectSignatures turns each top-level signature and its direct children
 * into SignatureBlock entries. Each block that is not a counter signature points to a
 * SignatureInfo describing the signed data; buildSignatureInfoXml either builds that entry or
 * reuses a matching one. Counter-signature blocks point at their parent's signature value id
 * instead. Blocks and infos build up in the two instance lists, which are then handed to
 * Signatures and marshalled to bytes.
 */
package pl.com.galmelix.crypto.library.helper;

import java.net.URI;
import java.util.ArrayList;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.common.utils.FileUtils;
import pl.com.galmelix.crypto.common.utils.StringUtils;
import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.signatureinfo.ArchiveTimeStamp;
import pl.com.galmelix.xml.signatureinfo.SignatureBlock;
import pl.com.galmelix.xml.signatureinfo.CounterSignature;
import pl.com.galmelix.xml.signatureinfo.Signatures;
import pl.com.galmelix.xml.signatureinfo.SignatureInfo;
import pl.com.galmelix.xml.signatureinfo.SignatureTimeStamp;
import pl.com.galmelix.xml.signatureinfo.SignatureTimeStamps;
import pl.com.galmelix.xml.signatureinfo.TimeStampX509Data;
import pl.com.galmelix.xml.signatureinfo.SignatureParent;
import pl.com.galmelix.xml.signatureinfo.SignatureInfoRef;
import pl.com.galmelix.xml.types.SerialNumber;
import pl.com.galmelix.xml.types.SigningTime;
import pl.com.galmelix.xml.types.Base64Binary;
import pl.com.galmelix.xml.types.TimeStampTime;
import pl.com.galmelix.xml.types.IssuerName;
import pl.com.galmelix.xml.types.SubjectName;
import pl.com.galmelix.xml.types.StringValue;
import pl.com.galmelix.xml.types.ValidityNotBefore;
import pl.com.galmelix.xml.types.ValidityNotAfter;
import pl.com.galmelix.xml.types.SigningCertificate;
import pl.com.galmelix.xml.IdGenerator;

public class SignatureInfoHelper {

    /**
     * Exported SignatureBlock entries, in the order collectSignatures adds them. Neither list is
     * ever cleared, so a second export on the same instance also carries the entries of the first.
     */
    ArrayList xmlSignatures = new ArrayList();
    /**
     * SignatureInfo entries, each added once by buildSignatureInfoXml and searched by
     * findSignatureInfo so that signatures over the same data can share one entry.
     */
    ArrayList signatureInfos = new ArrayList();
    /**
     * Set by each export method before collecting. When false, infos carry neither data nor a data
     * key, so findSignatureInfo never reuses them.
     */
    boolean withData = false;

    /**
     * Looks for an info already built for the same data, keyed by the signature's first reference.
     * Its data key must equal the entry's key, and when the entry holds data and the reference
     * embeds its data, the signed content must also equal that data. Returns null when nothing
     * matches.
     */
    private SignatureInfo findSignatureInfo(SignatureWrapper signature) throws Exception {
        for (int i = 0; i < signatureInfos.size(); i++) {
            SignatureInfo signatureInfo = (SignatureInfo) signatureInfos.get(i);
            // A signature without references can never match. The check runs per entry, so with an
            // empty list nothing is checked at all.
            if (signature.getReferenceWrappers() == null) continue;
            if (signature.getReferenceWrappers().size() <= 0) continue;
            ReferenceWrapper reference = signature.getReferenceWrappers().get(0);
            // Only entries that carry a data key can match, so entries stored with data alone
            // (embedded, or read from a container) are passed over.
            if (signatureInfo.getDataKey() == null) continue;
            if (!withData) continue;
            if (!signatureInfo.getDataKey().getValue().equals(reference.getDataKey())) continue;
            // An entry that holds only a key matches on the key alone.
            if (signatureInfo.getData() == null) return signatureInfo;
            // For a detached reference the key match is enough. For embedded data, the stored
            // value is also compared with the freshly extracted signed content using
            // StringUtils.isEqual.
            if ((!reference.isDataInside()) || (StringUtils.isEqual(signatureInfo.getData().getValue(), SignatureHelper.getSignedContent(signature, null)))) {
                return signatureInfo;
            }
        }
        return null;
    }


    /**
     * Returns the id of the SignatureInfo for the signature's signed data, reusing a matching
     * entry when one exists. Returns null when the signature has no references. A new entry is
     * registered in signatureInfos before its id is returned.
     */
    private String buildSignatureInfoXml(SignatureWrapper signature) throws Exception {
        SignatureInfo existing = findSignatureInfo(signature);
        if (existing != null) {
            return existing.getId();
        }
        SignatureInfo signatureInfo = new SignatureInfo();
        signatureInfo.setId(IdGenerator.nextId());

        if (signature.getReferenceWrappers() == null) {
            return null;// jesli nie ma referencji to nie wykryjemy co podpisane
        }

        if (signature.getReferenceWrappers().size() <= 0) {
            return null;
        }

        // Only the first reference decides which data the entry describes; any further references
        // are ignored.
        ReferenceWrapper reference = signature.getReferenceWrappers().get(0);

        // With withData the entry takes one of three shapes: embedded data is stored as Base64,
        // data in an ASiC container is read from the referenced file, and anything else is
        // recorded by its key only.
        if (withData) {
            if (reference.isDataInside()) {
                byte[] binaryData = SignatureHelper.getSignedContent(signature, null);
                Base64Binary dataXMLBase64Binary = new Base64Binary(binaryData);
                signatureInfo.setData(dataXMLBase64Binary);
            } else if (signature.getSignatureType().isASIC()) {
                try {
                    // The file is resolved from the signature file and the reference's data key.
                    // Any failure while resolving or reading falls back to the key-only record.
                    URI dataURI = FileUtils.getReferencedFile(signature.getSignatureFile(), reference.getDataKey()).toURI();
                    byte[] binaryData = DataReader.readData(dataURI);
                    Base64Binary dataXMLBase64Binary = new Base64Binary(binaryData);
                    signatureInfo.setData(dataXMLBase64Binary);
                } catch (Exception e) {
                    // the data could not be read from the container, so only its key is recorded
                    StringValue dataKeyXMLString = new StringValue();
                    if (reference.getDataKey() != null) {
                        dataKeyXMLString.setValue(reference.getDataKey());
                    } else {
                        dataKeyXMLString.setValue("");
                    }
                    signatureInfo.setDataKey(dataKeyXMLString);
                }
            } else {
                // Detached data outside a container is not read. A null key is stored as an empty
                // string, so the element always has a value.
                StringValue dataKeyXMLString = new StringValue();
                if (reference.getDataKey() != null) {
                    dataKeyXMLString.setValue(reference.getDataKey());
                } else {
                    dataKeyXMLString.setValue("");
                }
                signatureInfo.setDataKey(dataKeyXMLString);
            }
        }
        // Reached only for new entries, so each SignatureInfo appears once in the export however
        // many signatures share it.
        signatureInfos.add(signatureInfo);
        return signatureInfo.getId();
    }


    /**
     * Maps one signature wrapper to a SignatureBlock holding the info reference, the optional
     * parent element, the format, signing time, time stamps and signing certificate. Counter
     * signatures get no SignatureInfo of their own; their reference is the parent's signature
     * value id.
     */
    private SignatureBlock buildSignatureBlock(SignatureWrapper signature) throws Exception {
        SignatureBlock xmlSignature = new SignatureBlock();
        String signatureInfoRefId;
        if (signature.isCounterSignature()) {
            signatureInfoRefId = signature.getParent().getSignatureValueId();
        } else {
            signatureInfoRefId = buildSignatureInfoXml(signature);
        }

        SignatureInfoRef xmlSignatureInfoRef = new SignatureInfoRef();
        xmlSignatureInfoRef.setRefId(signatureInfoRefId);
        xmlSignature.setSignatureInfoRef(xmlSignatureInfoRef);

        // The SignatureParent element is written only when the wrapper exposes a signature
        // element.
        if ((signature.getSignatureElement() != null)) {
            SignatureParent xmlSignatureParent = new SignatureParent();
            xmlSignatureParent.setSignatureElement(signature.getSignatureElement());
            xmlSignature.setSignatureParent(xmlSignatureParent);
        }

        xmlSignature.setSignatureFormat(signature.getSignatureType().getSignatureFormat());
        SigningTime xmlSigningTime = new SigningTime();
        // The SigningTime element is always attached, even when the time is missing; in that case
        // it simply has no value.
        if (signature.getSigningTime() != null) {
            xmlSigningTime.setValue(DateUtils.toXmlDate(signature.getSigningTime()));
        }
        xmlSignature.setSigningTime(xmlSigningTime);
        SignatureTimeStamps signatureTimeStamps = new SignatureTimeStamps();
        ArchiveTimeStamp xadesTS;
        TimeStampWrapper ts;
        // At most one signature time stamp and one archive time stamp are recorded. Each needs its
        // time-stamping certificate, whose bytes, issuer and subject names, serial and validity
        // dates are copied the same way as for the signing certificate below.
        if ((signature.getSignatureTimeStamp()) != null) {
            SignatureTimeStamp signatureTimeStamp = new SignatureTimeStamp();
            TimeStampTime timeStampTime = new TimeStampTime();
            timeStampTime.setValue(DateUtils.toXmlDate(signature.getSignatureTimeStamp().getTimeStampTime()));
            signatureTimeStamp.setTimeStampTime(timeStampTime);
            TimeStampX509Data timeStampX509Data = new TimeStampX509Data();
            KeyCertInfo certInfo = signature.getSignatureTimeStamp().getTimeStampingCertificate();
            timeStampX509Data.setCertificate(new Base64Binary(certInfo.getCert()));
            timeStampX509Data.setIssuerName(new IssuerName(certInfo.getCertDecoded().getTbsCertificate().getIssuer().getName()));
            timeStampX509Data.setSubjectName(new SubjectName(certInfo.getCertDecoded().getTbsCertificate().getSubject().getName()));
            timeStampX509Data.setSerialNumber(new SerialNumber(certInfo.getSerial()));
            timeStampX509Data.setValidityNotBefore(new ValidityNotBefore(DateUtils.toXmlDate(certInfo.getValidityNotBefore())));
            timeStampX509Data.setValidityNotAfter(new ValidityNotAfter(DateUtils.toXmlDate(certInfo.getValidityNotAfter())));
            signatureTimeStamp.setX509Data(timeStampX509Data);
            signatureTimeStamps.addSignatureTimeStamp(signatureTimeStamp);
        }
        ts = signature.getArchiveTimeStamp();
        if (ts != null) {
            xadesTS = new ArchiveTimeStamp();
            TimeStampTime timeStampTime = new TimeStampTime();
            timeStampTime.setValue(DateUtils.toXmlDate(signature.getArchiveTimeStamp().getTimeStampTime()));
            xadesTS.setTimeStampTime(timeStampTime);
            TimeStampX509Data timeStampX509Data = new TimeStampX509Data();
            KeyCertInfo certInfo = signature.getArchiveTimeStamp().getTimeStampingCertificate();
            timeStampX509Data.setCertificate(new Base64Binary(certInfo.getCert()));
            timeStampX509Data.setIssuerName(new IssuerName(certInfo.getCertDecoded().getTbsCertificate().getIssuer().getName()));
            timeStampX509Data.setSubjectName(new SubjectName(certInfo.getCertDecoded().getTbsCertificate().getSubject().getName()));
            timeStampX509Data.setSerialNumber(new SerialNumber(certInfo.getSerial()));
            timeStampX509Data.setValidityNotBefore(new ValidityNotBefore(DateUtils.toXmlDate(certInfo.getValidityNotBefore())));
            timeStampX509Data.setValidityNotAfter(new ValidityNotAfter(DateUtils.toXmlDate(certInfo.getValidityNotAfter())));
            xadesTS.setX509Data(timeStampX509Data);
            signatureTimeStamps.addArchiveTimeStamp(xadesTS);
        }
        xmlSignature.setSignatureTimeStamps(signatureTimeStamps);

        // The signing certificate is read without a null check, so every wrapper passed here must
        // carry one.
        SigningCertificate signatureCertificate = new SigningCertificate();
        signatureCertificate.setCertificate(new Base64Binary(signature.getSigningCertificate().getCert()));
        signatureCertificate.setIssuerName(new IssuerName(signature.getSigningCertificate().getCertDecoded().getTbsCertificate().getIssuer().getName()));
        signatureCertificate.setSubjectName(new SubjectName(signature.getSigningCertificate().getCertDecoded().getTbsCertificate().getSubject().getName()));
        signatureCertificate.setSerialNumber(new SerialNumber(signature.getSigningCertificate().getSerial()));
        signatureCertificate.setValidityNotBefore(new ValidityNotBefore(DateUtils.toXmlDate(signature.getSigningCertificate().getValidityNotBefore())));
        signatureCertificate.setValidityNotAfter(new ValidityNotAfter(DateUtils.toXmlDate(signature.getSigningCertificate().getValidityNotAfter())));
        xmlSignature.setSigningCertificate(signatureCertificate);
        return xmlSignature;
    }    
    

    /**
     * Builds blocks for each top-level signature and its direct children. Counter-signature
     * children are nested into the parent's block. Other children go into xmlSignatures as
     * separate blocks ahead of the parent, so a parent P with a plain child C yields the list C,
     * P.
     */
    public void collectSignatures(SignatureWrapper[] signatureWrappers) throws Exception {
        for (int i = 0; i < signatureWrappers.length; i++) {
            SignatureWrapper signature = signatureWrappers[i];
            SignatureBlock xmlSignatureBlock = buildSignatureBlock(signature);
            // getChilds() is dereferenced directly, so it has to return an array, which is empty
            // when there are no children.
            if (signature.getChilds().length > 0) {
                for (int j = 0; j < signature.getChilds().length; j++) {
                    SignatureWrapper child = signature.getChilds()[j];
                    SignatureBlock childXMLSignatureBlock = buildSignatureBlock(child);
                    if (child.isCounterSignature()) {
                        CounterSignature xmlCounterSignature = new CounterSignature(childXMLSignatureBlock);
                        xmlSignatureBlock.addCounterSignature(xmlCounterSignature);
                    } else {
                        xmlSignatures.add(childXMLSignatureBlock);
                    }
                }
            }
            xmlSignatures.add(xmlSignatureBlock);
        }
    }

    /**
     * Reads the signature tree from the URI, collects it into the shared lists and marshals the
     * result. Besides the input, the only difference from exportFromBytes is that stringTable[1]
     * is passed instead of stringTable[0].
     */
    public byte[] exportFromUri(URI uri, boolean withData) throws Exception {
        this.withData = withData;
        SignatureWrapper[] signatureWrappers = SignatureHelper.getSignatureTree(uri);
        collectSignatures(signatureWrappers);
        Signatures signatures = new Signatures();
        signatures.setSignatures(xmlSignatures);
        signatures.setSignatureInfos(signatureInfos);
        return signatures.marshal("", stringTable[1]); 
    }

    /**
     * Same steps as exportFromUri, but for in-memory signature bytes, and marshalled with the
     * first decoded constant.
     */
    public byte[] exportFromBytes(byte[] signature, boolean withData) throws Exception {
        this.withData = withData;
        SignatureWrapper[] signatureWrappers = SignatureHelper.getSignatureTree(signature);
        collectSignatures(signatureWrappers);
        Signatures signatures = new Signatures();
        signatures.setSignatures(xmlSignatures);
        signatures.setSignatureInfos(signatureInfos);
        return signatures.marshal("", stringTable[0]);         
    }

    /**
     * Filled once by the static initializer below with two strings.
     */
    private static final String[] stringTable;

    // decodes the packed string constants: length-prefixed parts, each character XOR-ed with a position key
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "\012,%Ts\005\012,%Ts";
        int encodedLength = encoded.length();
        // The first part always has length 5; each later part's length is the character just
        // before it.
        int partLength = 5;
        int position = -1;
        while (true) {
            // The increment skips the length character, so the substring starts at the first
            // character of the part; on the first pass it moves from -1 to 0.
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles with period 7 over the index within the part and restarts at 0
                // for every part.
                switch (index % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 84;
                        break;
                    case 4:
                        key = 102;
                        break;
                    case 5:
                        key = 19;
                        break;
                    default:
                        key = 45;
                        break;
                }
                // Each character is XOR-ed with 45 ^ key rather than with key itself.
                chars[index] = (char) (chars[index] ^ (45 ^ key));
                index++;
            } while (index < chars.length);
            // Interned, so each decoded string is the same object as any equal string literal.
            strings[count++] = new String(chars).intern();
            // Decoding stops once the position reaches the end of the packed string. The array has
            // room for exactly two parts, so the packed string must hold no more than two.
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        stringTable = strings;
    }

}
