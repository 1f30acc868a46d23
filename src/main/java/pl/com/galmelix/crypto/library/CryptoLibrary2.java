package pl.com.galmelix.crypto.library;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.base.core.util.codec.hash.HashUtil;
import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.common.utils.StringUtils;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.crypto.library.helper.LibraryException;
import pl.com.galmelix.crypto.library.helper.SignatureInfoHelper;
import pl.com.galmelix.crypto.library.simple.SimpleUtils;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.transport.TransportSettings;
import pl.com.galmelix.transport.UrlSource;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlNamespaces;
import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.KeyInfo;
import pl.com.galmelix.xml.model.ObjectData;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.ObjectProperty;
import pl.com.galmelix.xml.model.ReferenceGroup;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignedInfo;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.CertificateInfo;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.ReferenceItem;
import pl.com.galmelix.xml.model.SignatureMethodInfo;
import pl.com.galmelix.xml.model.SerialInfo;
import pl.com.galmelix.xml.model.BinaryData;
import pl.com.galmelix.xml.model.FlagItem;
import pl.com.galmelix.xml.model.AlgorithmItem;
import pl.com.galmelix.xml.model.TextItem;
import pl.com.galmelix.xml.model.IssuerItem;
import pl.com.galmelix.xml.model.KeyUsageItem;
import pl.com.galmelix.xml.model.ObjectList;
import pl.com.galmelix.xml.model.TimeStampRef;
import pl.com.galmelix.xml.model.PropertyList;
import pl.com.galmelix.xml.model.SubjectItem;
import pl.com.galmelix.xml.model.EmptyItem;
import pl.com.galmelix.xml.model.TimeStampItem;
import pl.com.galmelix.xml.model.InputSource;
import pl.com.galmelix.xml.model.ObjectDescription;
import pl.com.galmelix.xml.model.TransformItem;
import pl.com.galmelix.xml.model.CertificateEntry;
import pl.com.galmelix.xml.model.ReferenceEntry;
import pl.com.galmelix.xml.model.DataNode;
import pl.com.galmelix.xml.model.OutputSource;
import pl.com.galmelix.xml.model.KeyOutputSource;
import pl.com.galmelix.xml.model.CertKeyInfo;
import pl.com.galmelix.xml.model.ObjectItemData;
import pl.com.galmelix.xml.model.SignatureItem;
import pl.com.galmelix.xml.model.descriptor.DescriptorItem;

import sun.security.util.DerValue;
import sun.security.util.ObjectIdentifier;
import sun.security.x509.CertificatePoliciesExtension;
import sun.security.x509.PolicyInformation;

/**
 * Interfejs biblioteki podpisu korzystający z {@link TaskProcessor}.
 */
public final class CryptoLibrary2 {
    private TaskProcessor taskProcessor;

    /**
     * Tworzy nowy interfejs.
     * @param configuration konfiguracja przekazywana do {@link TaskProcessor}
     * @throws EngineException w przypadku błędu podczas tworzenia procesora zadań
     */
    public CryptoLibrary2(String configuration) throws EngineException {
        SerialInfo.enabled = true;
        taskProcessor = new TaskProcessor(configuration);
        taskProcessor.setLibraryMode(true);
    }

    public CryptoLibrary2(String configuration, boolean useDebug) throws EngineException {
        this(configuration);
        TransportSettings.setDebug(useDebug);
    }

    private CertificateData toInputSource(Object input) throws EngineException {
        CertificateData inputSource = new CertificateData();
        if (input instanceof URI) {
            URI inputUri = (URI) input;
            inputSource.setInputSource(SimpleUtils.createInputURI(inputUri.toASCIIString()));
        } else {
            byte[] binaryData = fromBase64((String) input);
            inputSource.setBinaryData(new BinaryData(binaryData));
        }
        return inputSource;
    }

    //przygotowanie parametru wyjściowego
    private OutputSource toOutputSource(URI output) {
        OutputSource outputSource = new OutputSource();
        if (output != null) {
            outputSource.setOutputUri(SimpleUtils.createOutputURI(output.toASCIIString()));
        } else {
            outputSource.setBinaryData(new BinaryData());
        }
        return outputSource;
    }

    private CertificateRef buildSignatureItem(CertificateData input, OutputSource output) {
        CertificateRef signatureItem = new CertificateRef();
        signatureItem.setNamespace(XmlNamespaces.getDefault());
        signatureItem.setInput(input);
        signatureItem.setOutput(output);
        return signatureItem;
    }

    private CertificateRef createSignatureItem(Object input, URI output) throws EngineException {
        return buildSignatureItem(toInputSource(input), toOutputSource(output));
    }

    private SignedContent buildTaskList(Object[] inputs, URI[] outputs, String signingCertificate) throws EngineException {
        if (signingCertificate != null) {
            taskProcessor.setSigningCertificate(signingCertificate);
        }
        SignerInfo signerInfo = new SignerInfo();
        signerInfo.setMethod(new TextItem(lookupStrings[3]));
        signerInfo.setDetached(new FlagItem(true));
        for (int idx = 0; idx < inputs.length; ++idx) {
            CertificateRef signatureItem = createSignatureItem(inputs[idx], outputs[idx]);
            signerInfo.addSignOperation(signatureItem);
        }

        SignedContent taskList = new SignedContent();
        taskList.addTask(signerInfo);
        return taskList;
    }

    private SignedContent buildTaskListSingle(Object input, URI output, String signingCertificate) throws EngineException {
        return buildTaskList(new Object[] {input}, new URI[] {output}, signingCertificate);
    }

    /**
     * Podpisuje dokument o podanym identyfikatorze URI, umieszczając wynik w podanym miejscu.
     *
     * @param input identyfikator URI pliku oryginalnego
     * @param output identyfikator URI pliku wynikowego
     * @param signingCertificate certyfikat podpisujący przekazywany do {@link TaskProcessor#setSigningCertificate}
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUris(URI input, URI output, String signingCertificate, String password) throws EngineException, LibraryException {
        return signUriArrays(new URI[] {input}, new URI[] {output}, signingCertificate, password);
    }

    /**
     * Podpisuje dokumenty o podanych identyfikatorach URI, umieszczając wyniki w podanych miejscach.
     *
     * @param input identyfikatory URI plików oryginalnych
     * @param output identyfikatory URI plików wynikowych
     * @param signingCertificate certyfikat podpisujący przekazywany do {@link TaskProcessor#setSigningCertificate}
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUriArrays(URI[] input, URI[] output, String signingCertificate, String password) throws EngineException, LibraryException {
        try {
            SignedContent taskList = buildTaskList(input, output, signingCertificate);
            return doSign(taskList, password);
        } finally {
            taskProcessor.reset();
        }
    }

    /**
     * Podpisuje dokument o podanym identyfikatorze URI, umieszczając wynik w podanym miejscu.
     *
     * @param input identyfikator URI pliku oryginalnego
     * @param output identyfikator URI pliku wynikowego
     * @param signingCertificate certyfikat podpisujący przekazywany do {@link TaskProcessor#setSigningCertificate}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUrisWith(URI input, URI output, String signingCertificate) throws EngineException, LibraryException {
        return signUriArraysWith(new URI[] {input}, new URI[] {output}, signingCertificate);
    }

    /**
     * Podpisuje dokumenty o podanych identyfikatorach URI, umieszczając wyniki w podanych miejscach.
     *
     * @param input identyfikatory URI plików oryginalnych
     * @param output identyfikatory URI plików wynikowych
     * @param signingCertificate certyfikat podpisujący przekazywany do {@link TaskProcessor#setSigningCertificate}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUriArraysWith(URI[] input, URI[] output, String signingCertificate) throws EngineException, LibraryException {
        try {
            SignedContent taskList = buildTaskList(input, output, signingCertificate);

            return taskProcessor.doTaskList(taskList);
        } finally {
            taskProcessor.reset();
        }
    }

    /**
     * Podpisuje dokument podany w postaci ciągu BASE64.
     *
     * @param input zawartość dokumentu zakodowana w BASE64
     * @param signingCertificate certyfikat podpisujący przekazywany do {@link TaskProcessor#setSigningCertificate}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signString(String input, String signingCertificate) throws EngineException, LibraryException {
        try {
            SignedContent taskList = buildTaskListSingle(input, null, signingCertificate);
            return taskProcessor.doTaskList(taskList);
        } finally {
            taskProcessor.reset();
        }
    }

    /**
     * Podpisuje dokument podany w postaci ciągu BASE64.
     *
     * @param input zawartość dokumentu zakodowana w BASE64
     * @param signingCertificate certyfikat podpisujący przekazywany do {@link TaskProcessor#setSigningCertificate}
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signStringWithPassword(String input, String signingCertificate, String password) throws EngineException, LibraryException {
        try {
            return doSign(buildTaskListSingle(input, null, signingCertificate), password);
        } finally {
            taskProcessor.reset();
        }
    }

    /**
     * Podpisuje dokument podany w postaci ciągu BASE64 i zapisuje wynik we wskazanym pliku.
     *
     * @param input zawartość dokumentu zakodowana w BASE64
     * @param output identyfikator URI pliku wynikowego
     * @param signingCertificate certyfikat podpisujący przekazywany do {@link TaskProcessor#setSigningCertificate}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signStringWithUri(String input, URI output, String signingCertificate) throws EngineException, LibraryException {
        try {
            SignedContent taskList = buildTaskListSingle(input, output, signingCertificate);
            return taskProcessor.doTaskList(taskList);
        } finally {
            taskProcessor.reset();
        }
    }

    /**
     * Podpisuje dokument podany w postaci ciągu BASE64 i zapisuje wynik we wskazanym pliku.
     *
     * @param input zawartość dokumentu zakodowana w BASE64
     * @param output identyfikator URI pliku wynikowego
     * @param signingCertificate certyfikat podpisujący przekazywany do {@link TaskProcessor#setSigningCertificate}
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signStringWithUriAndPassword(String input, URI output, String signingCertificate, String password) throws EngineException, LibraryException {
        try {
            SignedContent taskList = buildTaskListSingle(input, output, signingCertificate);
            return doSign(taskList, password);
        } finally {
            taskProcessor.reset();
        }
    }

    /**
     * Przetwarza podpisy zawarte w dokumencie o podanym identyfikatorze URI.
     *
     * @param xmlUri identyfikator URI dokumentu
     * @param verifyOnly czy do każdej właściwości podpisu dołączyć pusty węzeł danych
     * @return rezultat przetwarzania w postaci ciągu XML
     */
    public String signUriWithOptions(URI xmlUri, boolean verifyOnly) throws EngineException, LibraryException {
        return signUriArrayWithOptions(new URI[] {xmlUri}, verifyOnly);
    }

    /**
     * Przetwarza podpisy zawarte w dokumentach o podanych identyfikatorach URI.
     *
     * @param xmlUris identyfikatory URI dokumentów
     * @param verifyOnly czy do każdej właściwości podpisu dołączyć pusty węzeł danych
     * @return rezultat przetwarzania w postaci ciągu XML
     */
    public String signUriArrayWithOptions(URI[] xmlUris, boolean verifyOnly) throws EngineException, LibraryException {
        ObjectGroup group = buildObjectGroup();
        try {
        for (int idx = 0; idx < xmlUris.length; ++idx) {
            ObjectData objectData = new ObjectData();
            InputSource inputSource = SimpleUtils.createInputURI(xmlUris[idx].toASCIIString());
            objectData.setInputSource(inputSource);

            ObjectItem objectItem = new ObjectItem();

            addSignatureItems(SignatureHelper.getSignatureTree(inputSource.getUri()), objectItem, verifyOnly);
            objectItem.setObjectData(objectData);
            group.addObjectItem(objectItem);
        }

        SignedContent signedContent = new SignedContent();
        signedContent.addObjectGroup(group);

        return taskProcessor.doTaskList(signedContent);
        } catch (URISyntaxException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Przetwarza podpisy zawarte w dokumencie o podanym identyfikatorze URI bez otwierania okna.
     *
     * @param uri identyfikator URI dokumentu
     * @param verifyOnly czy do każdej właściwości podpisu dołączyć pusty węzeł danych
     */
    public String signUriSigned(URI uri, boolean verifyOnly) throws LibraryException, EngineException {
        return signUriArraySigned(new URI[] {uri}, verifyOnly);
    }

    /**
     * Przetwarza podpisy zawarte w dokumentach o podanych identyfikatorach URI bez otwierania okna.
     *
     * @param uris identyfikatory URI dokumentów
     * @param verifyOnly czy do każdej właściwości podpisu dołączyć pusty węzeł danych
     */
    public String signUriArraySigned(URI[] uris, boolean verifyOnly) throws EngineException, LibraryException {
        ObjectGroup group = buildObjectGroup();
        try {
        for (int idx = 0; idx < uris.length; ++idx) {
            ObjectData objectData = new ObjectData();
            InputSource inputSource = SimpleUtils.createInputURI(uris[idx].toASCIIString());
            objectData.setInputSource(inputSource);

            ObjectItem objectItem = new ObjectItem();
            SignatureWrapper[] signatureWrappers = SignatureHelper.getSignatureTree(inputSource.getUri());
            addSignatureItems(signatureWrappers, objectItem, verifyOnly);
            objectItem.setObjectData(objectData);
            group.addObjectItem(objectItem);
        }

        SignedContent signedContent = new SignedContent();
        signedContent.addObjectGroup(group);
        return doSign(signedContent, null);
        } catch (URISyntaxException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Przetwarza podpisy zawarte w podanym ciągu binarnym bez otwierania okna.
     *
     * @param bytes dane zawierające podpisy
     * @return rezultat przetwarzania w postaci ciągu XML
     */
    public String signBytes(byte[] bytes) throws EngineException, LibraryException {
        return signBytesWithOptions(bytes, false);
    }

    /**
     * Przetwarza podpisy zawarte w podanym ciągu binarnym bez otwierania okna.
     *
     * @param bytes dane zawierające podpisy
     * @param verifyOnly czy do każdej właściwości podpisu dołączyć pusty węzeł danych
     * @return rezultat przetwarzania w postaci ciągu XML
     */
    private String signBytesWithOptions(byte[] bytes, boolean verifyOnly) throws EngineException, LibraryException {
        try {
            ObjectGroup objectGroup = buildObjectGroup();

            ObjectData objectData = new ObjectData();
            BinaryData binaryData = new BinaryData();
            binaryData.setData(bytes);
            objectData.setBinaryData(binaryData);

            ObjectItem objectItem = new ObjectItem();
            addSignatureItems(SignatureHelper.getSignatureTree(bytes), objectItem, verifyOnly);
            objectItem.setObjectData(objectData);
            objectGroup.addObjectItem(objectItem);

            SignedContent signedContent = new SignedContent();
            signedContent.addObjectGroup(objectGroup);

            return doSign(signedContent, null);
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Przetwarza podpisy zawarte w podanym ciągu BASE64.
     *
     * @param data dane zawierające podpisy zakodowane w BASE64
     * @param verifyOnly czy do każdej właściwości podpisu dołączyć pusty węzeł danych
     * @return rezultat przetwarzania w postaci ciągu XML
     */
    public String signBase64(String data, boolean verifyOnly) throws EngineException, LibraryException {
        byte[] bytes = fromBase64(data);
        return signBytesInternal(bytes, verifyOnly);
    }

    /**
     * Przetwarza podpisy zawarte w podanym ciągu binarnym.
     *
     * @param bytes dane zawierające podpisy
     * @return rezultat przetwarzania w postaci ciągu XML
     */
    public String signBytesPlain(byte[] bytes) throws EngineException, LibraryException {
        return signBytesInternal(bytes, false);
    }

    private String signBytesInternal(byte[] bytes, boolean verifyOnly) throws EngineException, LibraryException {
        try {
            ObjectGroup objectGroup = buildObjectGroup();

            ObjectData objectData = new ObjectData();
            BinaryData binaryData = new BinaryData();
            binaryData.setData(bytes);
            objectData.setBinaryData(binaryData);

            ObjectItem objectItem = new ObjectItem();

            addSignatureItems(SignatureHelper.getSignatureTree(bytes), objectItem, verifyOnly);

            objectItem.setObjectData(objectData);
            objectGroup.addObjectItem(objectItem);

            SignedContent signedContent = new SignedContent();
            signedContent.addObjectGroup(objectGroup);

            return taskProcessor.doTaskList(signedContent);
        } catch (URISyntaxException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Przetwarza podpisy zawarte w podanym ciągu BASE64 bez otwierania okna.
     *
     * @param data dane zawierające podpisy zakodowane w BASE64
     * @param verifyOnly czy do każdej właściwości podpisu dołączyć pusty węzeł danych
     * @return rezultat przetwarzania w postaci ciągu XML
     */
    public String signBase64Plain(String data, boolean verifyOnly) throws EngineException, LibraryException {
        return signBytesWithOptions(fromBase64(data), verifyOnly);
    }

    /**
     * Wyodrębnia z podanego ciągu znaków sekcję BASE64 i dekoduje jej zawartość.
     */
    public static byte[] extractBase64Section(String data) throws EngineException {
        String StartDelim = lookupStrings[27];
        String EndDelim = lookupStrings[23];

        int startIdx = data.indexOf(StartDelim);
        if (!(startIdx >= 0)) {
            return null;
        }

        startIdx += StartDelim.length();
        int endIdx = data.indexOf(EndDelim, startIdx);
        if (!(endIdx > 0)) {
            return null;
        }

        String subString = data.substring(startIdx, endIdx);
        return fromBase64(subString);
    }

    /**
     * Wyodrębnia z podanego ciągu znaków sekcję tekstową; gdy jej nie ma, zwraca pusty ciąg.
     */
    public static String extractTextSection(String data) throws EngineException {
        String StartDelim = lookupStrings[29];
        String EndDelim = lookupStrings[28];

        int startIdx = data.indexOf(StartDelim);
        if (!(startIdx >= 0)) {
            return "";
        }

        startIdx += StartDelim.length();
        int endIdx = data.indexOf(EndDelim, startIdx);
        if (!(endIdx > 0)) {
            return "";
        }

        return data.substring(startIdx, endIdx);
    }

    /**
     * Zapisuje do osobnych plików podpisy zawarte w podanym dokumencie.
     *
     * @param uri identyfikator URI dokumentu
     * @param output ścieżka pliku wynikowego; przy wielu podpisach do nazwy dodawany jest numer
     * @throws EngineException w przypadku błędu odczytu lub zapisu podpisów
     */
    public static void saveSignatures(URI uri, String output) throws EngineException {
        try {
            SignatureWrapper[] signatureWrappers = SignatureHelper.getSignatureTree(uri);
            for (int idx = 0; idx < signatureWrappers.length; ++idx) {
                File outputFile = new File(output);
                if (signatureWrappers.length > 1) {
                    String outputParent = new File(output).getParent();
                    String outputSuffix = StringUtils.getSuffix(output);
                    String outputBase = StringUtils.getBaseName(output);
                    outputFile = new File(outputParent, outputBase + idx + outputSuffix);
                }
                SignatureHelper.saveSignature(signatureWrappers[idx], outputFile, null);
            }
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        } finally {
            StringUtils.cleanup();
        }
    }

    /**
     * Usuwa z podanego obiektu podpisy i zwraca wynik dla ostatniego z nich.
     *
     * @throws EngineException w przypadku wystąpienia błędu podczas dekodowania danych
     */
    public static byte[] stripSignatures(byte[] data) throws EngineException {
        try {
            SignatureWrapper[] signatureWrappers = SignatureHelper.getSignatureTree(data);
            byte[] strippedData = null;
            for (int idx = 0; idx < signatureWrappers.length; ++idx) {
                strippedData = SignatureHelper.stripSignature(signatureWrappers[idx], null);
            }
            return strippedData;
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        } finally {
            StringUtils.cleanup();
        }
    }

    /**
     * Zwraca listę certyfikatów dostępnych w procesorze zadań.
     *
     * @throws EngineException w przypadku wystąpienia błędu
     */
    public String[] listCertificates() throws EngineException {
        try {
            return taskProcessor.listCertificates();
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Tworzy wynikowe zestawienie dostępnych certyfikatów.
     *
     * @throws EngineException - przerzucany z {@link #listCertificates listCertificates()}
     */
    public String buildCertificateList() throws EngineException {
        StringBuilder resultBuffer = new StringBuilder(lookupStrings[8]);
        for (String cert : listCertificates()) {
            resultBuffer.append(cert);
        }
        resultBuffer.append(lookupStrings[7]);
        return resultBuffer.toString();
    }

    /**
     * Zwraca informacje o składniku podpisu.
     *
     * @param data zawartość składnika podpisu zapisana ciągiem binarnym
     * @param withData flaga przekazywana do {@link SignatureInfoHelper}
     * @throws EngineException w przypadku wystąpienia błędu parsowania danych wejściowych
     */
    public static String readSignatureInfo(byte[] data, boolean withData) throws EngineException {
        try {
            SignatureInfoHelper helper = new SignatureInfoHelper();
            byte[] outputBytes = helper.exportFromBytes(data, withData);
            return new String(outputBytes, lookupStrings[9]);
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Zwraca informacje o składniku podpisu umieszczonego w podanym dokumencie.
     * @param uri identyfikator URI podpisanego dokumentu
     * @param withData flaga przekazywana do {@link SignatureInfoHelper}
     * @throws EngineException w przypadku wystąpienia błędu parsowania danych wejściowych
     */
    public static String readSignatureInfoFromUri(URI uri, boolean withData) throws EngineException {
        try {
            SignatureInfoHelper helper = new SignatureInfoHelper();
            return new String(helper.exportFromUri(uri, withData), lookupStrings[14]);
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Dokonuje konwersji podanej tablicy bajtów na ciąg zakodowany metodą Base64.
     *
     * @throws EngineException w razie napotkania błędu w funkcji
     */
    public static String toBase64(byte[] data) throws EngineException {
        try {
            PublicProvider pp = new PublicProvider();
            return pp.binToB64(data);
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Dokonuje konwersji podanego ciągu tekstowego na ciąg zakodowany metodą Base64.
     * @param data ciąg wejściowy
     * @return ciąg wynikowy
     * @throws EngineException w razie wystąpienia błędu podczas kodowania
     */
    public static String stringToBase64(String data) throws EngineException {
        try {
            PublicProvider pp = new PublicProvider();
            return pp.binToB64(data.getBytes(lookupStrings[14]));
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Dokonuje konwersji ciągu BASE64 bezpośrednio z pliku na plik binarny.
     * @param input plik zawierający ciąg BASE64
     * @param output plik wynikowy
     */
    public static void base64FileToBinary(File input, File output) throws EngineException {
        try {
            PublicProvider pp = new PublicProvider();
            pp.b64ToBin(input, output);
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Dokonuje konwersji ciągu zakodowanego metodą Base64 na tablicę bajtów.
     *
     * @param data ciąg zakodowany
     * @return tablica bajtów
     * @throws EngineException w razie napotkania błędu w funkcji
     */
    public static byte[] fromBase64(String data) throws EngineException {
        try {
            PublicProvider pp = new PublicProvider();
            return pp.b64ToBin(data);
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Tworzy opis XML certyfikatu.
     *
     * @param cert tablica bajtów zawierająca certyfikat
     * @return ciąg XML z informacjami na temat certyfikatu
     * @throws EngineException w przypadku błędu związanego z przetwarzaniem certyfikatu
     */
    public static String describeCertificate(byte[] cert) throws EngineException {
        try {
            KeyCertInfo keyCertInfo = new KeyCertInfo();
            keyCertInfo.setCert(cert);

            CertKeyInfo certKeyInfo = new CertKeyInfo();
            certKeyInfo.setIssuer(new IssuerItem(keyCertInfo.getBasicIssuer()));
            certKeyInfo.setSubject(new SubjectItem(keyCertInfo.getBasicSubject()));
            certKeyInfo.setSerial(new SerialInfo(keyCertInfo.getSerial()));
            certKeyInfo.setKeyUsage(new KeyUsageItem(keyCertInfo.getKeyUsage()));

            byte[] certInfo = certKeyInfo.toBytes("", lookupStrings[22]);
            return new String(certInfo, lookupStrings[26]);
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Tworzy opis XML certyfikatu.
     *
     * @param cert ciąg zawierający certyfikat
     * @return ciąg XML z informacjami na temat certyfikatu
     * @throws EngineException w przypadku błędu związanego z przetwarzaniem certyfikatu
     */
    public static String describeCertificateText(String cert) throws EngineException {
        return describeCertificate(cert.getBytes());
    }

    /**
     * Odczytuje z rezultatu podpisu pierwszy wpis o niezerowym kodzie, a gdy go brak, ostatni odczytany wpis.
     *
     * @param signature rezultat podpisu w postaci ciągu znaków
     * @return informacje o wpisie
     * @throws XmlException w razie błędu dekodowania
     */
    public static ItemInfo parseSignatureResult(String signature) throws XmlException {
        int code = 0;
        XMLDecoder decoder = new XMLDecoder();

        SignedContent signedContent = null;
        try {
            signedContent = decoder.decode(signature);
        } catch (IOException ex) {
            throw new XmlException(ex.getMessage(), ex);
        }

        SignatureItem signatureItem = null;
        ObjectItemData objectItem = null;
        if (signedContent.getSigners().length > 0 && signedContent.getSigners()[0].getCertificates() != null) {
            for (int idx = 0; idx < signedContent.getSigners()[0].getCertificates().length; idx++) {
                signatureItem = signedContent.getSigners()[0].getCertificates()[idx].getStatus();
                code = Integer.parseInt(signatureItem.getCode().getValue());
                if (code != 0) {
                    return new ItemInfo(signatureItem.getCode(), signatureItem.getDescription());
                }
            }
        }

        if (signedContent.getObjectGroups().length > 0 && signedContent.getObjectGroups()[0].getObjectItems() != null) {
            for (int idx = 0; idx < signedContent.getObjectGroups()[0].getObjectItems()[0].getProperties().length;  idx++) {
                objectItem = signedContent.getObjectGroups()[0].getObjectItems()[0].getProperties()[idx].getResult();
                code = Integer.parseInt(objectItem.getCode().getValue());
                if (code != 0) {
                    return new ItemInfo(objectItem.getCode(), objectItem.getDescription());
                }
            }
        }

        if (signatureItem != null)
            return new ItemInfo(signatureItem.getCode(), signatureItem.getDescription());
        else
            return new ItemInfo(objectItem.getCode(), objectItem.getDescription());
    }

    /**
     * Formatuje wynik operacji podpisu.
     *
     * @param signature rezultat podpisu w postaci ciągu znaków
     * @return pola informacji o wpisie rozdzielone separatorem
     * @throws Exception w razie wystąpienia błędów
     */
    public static String formatSignatureResult(String signature) throws Exception {
        String fieldDelim = lookupStrings[18];
        ItemInfo itemInfo = parseSignatureResult(signature);
        return itemInfo.getSlotIndex() + fieldDelim + itemInfo.getCount() + fieldDelim + itemInfo.getName() + fieldDelim + itemInfo.getLabel();
    }

    /**
     * Wypisuje wersję biblioteki.
     *
     * @param args - lista argumentów wywołania (pierwszy wskazuje plik konfiguracji)
     */
    public static void main(String[] args) throws Exception {
        try {
            String config = new String(DataReader.readFromFile(args[0]), lookupStrings[14]);
            CryptoLibrary2 library = new CryptoLibrary2(config);
            System.out.println(library.getLibraryVersion());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sprawdza certyfikaty odczytane dla podanych danych i zwraca opis tych, które spełniają warunki.
     *
     * @param caCertUri identyfikator URI przekazywany do {@link DataReader}
     * @param crl dane wejściowe dzielone na wiersze
     * @return ciąg opisujący zaakceptowane certyfikaty
     * @throws TransportException w przypadku błędu fabryki certyfikatów lub dekodowania certyfikatu
     */
    public static String validateCertificates(URI caCertUri, String crl) throws TransportException {
        StringBuilder resultText = new StringBuilder(lookupStrings[6]);
        try {
            List<String> lines = new ArrayList<>(Arrays.asList(crl.trim().split("\n")));
            String startLine;
            String crlStartPrefix = lines.get(0).toUpperCase();
            if (!crlStartPrefix.startsWith(lookupStrings[32])) {
                Collections.reverse(lines);
                startLine = lookupStrings[0];
            } else {
                startLine = lookupStrings[0];
            }
            for (String line : lines) {
                if (line.toUpperCase().startsWith(lookupStrings[12])) {
                    lines.remove(line);
                    startLine = String.format(lookupStrings[4], line);
                    break;
                }
            }
            String remainingLines = StringUtil.toString(lines, "\n");
            List<byte[]> certificates = DataReader.readCertificates(caCertUri, remainingLines, startLine);
            final String firstPolicyId = lookupStrings[19];
            final String secondPolicyId = lookupStrings[33];
            ObjectIdentifier firstPolicy = ObjectIdentifier.of(firstPolicyId);
            ObjectIdentifier secondPolicy = ObjectIdentifier.of(secondPolicyId);

            List<ObjectIdentifier> acceptedPolicies = new ArrayList<>(Arrays.asList(firstPolicy, secondPolicy));
            CertificateFactory cf = CertificateFactory.getInstance(lookupStrings[10]);
            for (byte[] certificate : certificates) {
                X509Certificate x509 = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificate));
                try {
                    boolean requirementMet = false;
                    boolean[] keyUsage = x509.getKeyUsage();
                    if (keyUsage != null) {
                        requirementMet = keyUsage[6];
                    }
                    if (!requirementMet) throw new CertificateException(lookupStrings[15]);

                    // wymagana jest co najmniej jedna z akceptowanych polityk
                    requirementMet = false;
                    final String CertificatePolicies = lookupStrings[1];
                    final String PolicyInfoId = lookupStrings[2];
                    byte[] certPoliciesExtension = x509.getExtensionValue(CertificatePolicies);
                    if (certPoliciesExtension != null) {
                        DerValue value = new DerValue(certPoliciesExtension);
                        CertificatePoliciesExtension certPolicies = new CertificatePoliciesExtension(true, value.getDataBytes());
                        List<PolicyInformation> policies = (List<PolicyInformation>) (List) certPolicies.get(PolicyInfoId);
                        for (PolicyInformation policy : policies) {
                            boolean validInfo = acceptedPolicies.contains(policy.getPolicyIdentifier().getIdentifier());
                            if (validInfo) {
                                requirementMet = true;
                                break;
                            }
                        }
                    }
                    if (!requirementMet) throw new CertificateException(lookupStrings[24] + firstPolicy + ", " + secondPolicy);

                    x509.checkValidity();
                    resultText.append(lookupStrings[25]);
                    resultText.append(HashUtil.encode(certificate));
                    resultText.append(lookupStrings[20]);
                } catch (CertificateException ce) {
                    // certyfikat niespełniający warunków jest pomijany
                }
            }
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new TransportException(e.getMessage(), 1999);
        } catch (IOException e) {
            e.printStackTrace();
            throw new TransportException(e.getMessage(), 1999);
        } finally {
            resultText.append(lookupStrings[11]);
        }
        return resultText.toString();
    }

    //przygotowuje zadanie z podanymi certyfikatami (ciągi binarne) i je wykonuje
    public String signWithCertBytes(URI input, URI output, List<byte[]> certBytes) throws EngineException {
        if (certBytes == null || certBytes.size() < 1)
            throw new EngineException(lookupStrings[17]);
        List<KeyCertInfo> keyCerts = new ArrayList<>();
        try {
            for (int idx = 0; idx < certBytes.size(); ++idx) {
                KeyCertInfo keyCertInfo = new KeyCertInfo();
                keyCertInfo.setCert(certBytes.get(idx));
                keyCerts.add(keyCertInfo);
            }
        } catch (InvalidBERException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
        return signWithKeys(input, output, keyCerts);
    }

    //przygotowuje zadanie z podanymi certyfikatami (ciągi tekstowe) i je wykonuje
    public String signWithCertStrings(URI input, URI output, String[] certStrings) throws EngineException {
        if (certStrings == null || certStrings.length < 1)
            throw new EngineException(lookupStrings[5]);
        List<KeyCertInfo> keyCerts = new ArrayList<>();
        try {
            for (int idx = 0; idx < certStrings.length; ++idx) {
                KeyCertInfo keyCertInfo = new KeyCertInfo();
                keyCertInfo.setCert(certStrings[idx].getBytes());
                keyCerts.add(keyCertInfo);
            }
        } catch (InvalidBERException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
        return signWithKeys(input, output, keyCerts);
    }

    //jak signWithCertStrings, dla identyfikatorów URI podanych jako ciągi
    public String signStringUrisWithCerts(String input, String output, String[] certStrings) throws EngineException {
        try {
            return signWithCertStrings(new URI(input), new URI(output), certStrings);
        } catch (URISyntaxException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    //przygotowuje zadanie dla podanego ciągu z podanymi certyfikatami i je wykonuje
    public String signStringWithCerts(String input, String[] certStrings) throws EngineException {
        if (certStrings == null || certStrings.length < 1)
            throw new EngineException(lookupStrings[5]);
        List<KeyCertInfo> keyCerts = new ArrayList<>();
        try {
            for (int idx = 0; idx < certStrings.length; ++idx) {
                KeyCertInfo keyCertInfo = new KeyCertInfo();
                keyCertInfo.setCert(certStrings[idx].getBytes());
                keyCerts.add(keyCertInfo);
            }
        } catch (InvalidBERException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }

        BinaryData outputBinary = new BinaryData();
        outputBinary.setText(input);
        CertificateInfo outputCert = new CertificateInfo();
        outputCert.setBinaryData(outputBinary);
        KeyInfo outputKey = new KeyInfo();
        outputKey.setBinaryData(new BinaryData());
        ReferenceItem referenceItem = new ReferenceItem();
        referenceItem.setCertificateInfo(outputCert);
        referenceItem.setKeyInfo(outputKey);

        SignedInfo signedInfo = new SignedInfo();
        signedInfo.getReferenceItems().add(referenceItem);

        addCertificates(signedInfo, keyCerts);

        SignedContent signedContent = new SignedContent();
        signedContent.getSignedInfos().add(signedInfo);

        try {
            return doSign(signedContent, null);
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    //przygotowuje zadanie dla podanych identyfikatorów URI z podanymi certyfikatami i je wykonuje
    private String signWithKeys(URI input, URI output, List<KeyCertInfo> keyCerts) throws EngineException {
        CertificateInfo certificateInput = new CertificateInfo();
        certificateInput.setOutputUri(SimpleUtils.createOutputURI(input.toASCIIString()));

        KeyInfo keyInputKey = new KeyInfo();
        keyInputKey.setOutputUri(SimpleUtils.createOutputURI(output.toASCIIString()));

        ReferenceItem referenceItem = new ReferenceItem();
        referenceItem.setCertificateInfo(certificateInput);
        referenceItem.setKeyInfo(keyInputKey);

        SignedInfo signedInfo = new SignedInfo();
        signedInfo.getReferenceItems().add(referenceItem);
        addCertificates(signedInfo, keyCerts);

        SignedContent signedContent = new SignedContent();
        signedContent.getSignedInfos().add(signedInfo);

        try {
            return doSign(signedContent, null);
        } catch (Exception ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    //dodaje certyfikaty oraz metodę podpisu do struktury
    private void addCertificates(SignedInfo signedInfo, List<KeyCertInfo> keyCerts) throws EngineException {
        ObjectList objectList = new ObjectList();
        for (KeyCertInfo keyCert : keyCerts) {
            CertificateEntry certItem = new CertificateEntry();
            BinaryData certData = new BinaryData();
            certData.setText(toBase64(keyCert.getCert()));
            certItem.setBinaryData(certData);
            objectList.getEntries().add(certItem);
        }
        signedInfo.setObjectList(objectList);
        SignatureMethodInfo methodInfo = new SignatureMethodInfo();
        final String algorithm = lookupStrings[30];
        final String transform = lookupStrings[21];
        methodInfo.setAlgorithm(new AlgorithmItem(algorithm));
        TransformItem transformItem = new TransformItem();
        transformItem.setValue(transform);
        methodInfo.setTransform(transformItem);
        signedInfo.setSignatureMethod(methodInfo);
    }

    private KeyInfo toKeyInfo(Object input) throws EngineException {
        KeyInfo inputKey = new KeyInfo();
        if (input instanceof URI) {
            URI inputUri = (URI) input;
            inputKey.setInputSource(SimpleUtils.createInputURI(inputUri.toASCIIString()));
        } else {
            byte[] binaryData = fromBase64((String) input);
            inputKey.setBinaryData(new BinaryData(binaryData));
        }
        return inputKey;
    }

    //przygotowanie parametru wyjściowego
    private KeyOutputSource toKeyOutput(URI output) {
        KeyOutputSource outputKey = new KeyOutputSource();
        if (output != null) {
            outputKey.setOutputUri(SimpleUtils.createOutputURI(output.toASCIIString()));
        } else {
            outputKey.setBinaryData(new BinaryData());
        }
        return outputKey;
    }

    /**
     * Tworzy strukturę operacji dla podanych danych wejściowych i wyjściowych.
     *
     * @param inputKeys dane wejściowe (identyfikatory URI lub ciągi BASE64)
     * @param outputKeys identyfikatory URI plików wynikowych, może być null
     * @param signingCertificate certyfikat podpisujący umieszczany w grupie operacji, może być null
     * @return struktura zadania
     * @throws EngineException w przypadku błędu przetwarzania danych wejściowych
     */
    private SignedContent buildOperationList(Object[] inputKeys, URI[] outputKeys, String signingCertificate) throws EngineException {
        SignedContent signedContent = new SignedContent();
        ReferenceGroup referenceGroup = new ReferenceGroup();
        if (signingCertificate != null) {
            referenceGroup.setSigningCertificate(signingCertificate);
        }
        for (int idx = 0; idx < inputKeys.length; ++idx) {
            ReferenceEntry referenceEntry = new ReferenceEntry();

            referenceEntry.setInput(toKeyInfo(inputKeys[idx]));
            if (outputKeys != null && outputKeys[idx] != null)
                referenceEntry.setOutput(toKeyOutput(outputKeys[idx]));
            else
                referenceEntry.setOutput(toKeyOutput(null));
            referenceGroup.getEntries().add(referenceEntry);
        }
        signedContent.getReferenceGroups().add(referenceGroup);
        return signedContent;
    }

    /**
     * Podpisuje dokument o podanym identyfikatorze URI, umieszczając wynik w podanym miejscu.
     *
     * @param input identyfikator URI pliku oryginalnego
     * @param output identyfikator URI pliku wynikowego
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUrisOnce(URI input, URI output, String password) throws EngineException, LibraryException {
        SignedContent taskList = buildOperationList(new Object[] {input}, new URI[] {output}, null);
        return doSign(taskList, password);
    }

    /**
     * Podpisuje dokument o podanym identyfikatorze URI, umieszczając wynik w podanym miejscu.
     *
     * @param input identyfikator URI pliku oryginalnego
     * @param output identyfikator URI pliku wynikowego
     * @param signingCertificate certyfikat podpisujący umieszczany w grupie operacji
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUrisWithPassword(URI input, URI output, String signingCertificate, String password) throws EngineException, LibraryException {
        SignedContent taskList = buildOperationList(new Object[] {input}, new URI[] {output}, signingCertificate);
        return doSign(taskList, password);
    }

    /**
     * Podpisuje dokument podany w postaci ciągu BASE64.
     *
     * @param input zawartość dokumentu zakodowana w BASE64
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signStringOnce(String input, String password) throws EngineException, LibraryException {
        SignedContent taskList = buildOperationList(new String[] {input}, null, null);
        return doSign(taskList, password);
    }

    /**
     * Podpisuje dokument podany w postaci ciągu BASE64.
     *
     * @param input zawartość dokumentu zakodowana w BASE64
     * @param signingCertificate certyfikat podpisujący umieszczany w grupie operacji
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signStringsWithPassword(String input, String signingCertificate, String password) throws EngineException, LibraryException {
        SignedContent taskList = buildOperationList(new String[] {input}, null, signingCertificate);
        return doSign(taskList, password);
    }

    /**
     * Podpisuje dokument podany w postaci ciągu BASE64 i zapisuje wynik we wskazanym pliku.
     *
     * @param input zawartość dokumentu zakodowana w BASE64
     * @param output identyfikator URI pliku wynikowego
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signStringUri(String input, URI output, String password) throws EngineException, LibraryException {
        SignedContent taskList = buildOperationList(new String[] {input}, new URI[] {output}, null);
        return doSign(taskList, password);
    }

    /**
     * Podpisuje dokument podany w postaci ciągu BASE64 i zapisuje wynik we wskazanym pliku.
     *
     * @param input zawartość dokumentu zakodowana w BASE64
     * @param output identyfikator URI pliku wynikowego
     * @param signingCertificate certyfikat podpisujący umieszczany w grupie operacji
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signStringUriWithPassword(String input, URI output, String signingCertificate, String password) throws EngineException, LibraryException {
        SignedContent taskList = buildOperationList(new String[] {input}, new URI[] {output}, signingCertificate);
        return doSign(taskList, password);
    }

    /**
     * Podpisuje dokument o podanym identyfikatorze URI, umieszczając wynik w podanym miejscu.
     *
     * @param input identyfikator URI pliku oryginalnego podany jako ciąg
     * @param output identyfikator URI pliku wynikowego podany jako ciąg
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUriStrings(String input, String output, String password) throws EngineException, LibraryException {
        try {
            return signUrisOnce(new URI(input), new URI(output), password);
        } catch (URISyntaxException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Podpisuje dokument o podanym identyfikatorze URI, umieszczając wynik w podanym miejscu.
     *
     * @param input identyfikator URI pliku oryginalnego podany jako ciąg
     * @param output identyfikator URI pliku wynikowego podany jako ciąg
     * @param signingCertificate certyfikat podpisujący umieszczany w grupie operacji
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUriStringsWithPassword(String input, String output, String signingCertificate, String password) throws EngineException, LibraryException {
        try {
            return signUrisWithPassword(new URI(input), new URI(output), signingCertificate, password);
        } catch (URISyntaxException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Podpisuje dokumenty o podanych identyfikatorach URI, umieszczając wyniki w podanych miejscach.
     *
     * @param input identyfikatory URI plików oryginalnych
     * @param output identyfikatory URI plików wynikowych
     * @param signingCertificate certyfikat podpisujący umieszczany w grupie operacji
     * @param password hasło; gdy puste, hasło pobierane jest za pomocą {@link DialogPasswordHandler}
     * @return rezultat podpisu w postaci ciągu XML
     */
    public String signUriArraysWithPassword(URI[] input, URI[] output, String signingCertificate, String password) throws EngineException, LibraryException {
        SignedContent taskList = buildOperationList(input, output, signingCertificate);
        return doSign(taskList, password);
    }

    /**
     * Usuwa zadanie dla dokumentu o podanym adresie URI.
     *
     * @param input identyfikator URI dokumentu
     * @throws LibraryException w przypadku wystąpienia błędu
     */
    public void removeTask(URI input) throws LibraryException {
        try {
            taskProcessor.removeTask(input);
        } catch (Exception ex) {
            throw new LibraryException(ex.getMessage(), ex.getCause());
        }
    }

    /**
     * Zwraca opis wersji biblioteki.
     *
     * @return ciąg zawierający wersję biblioteki
     */
    public String getLibraryVersion() throws Exception{
        return taskProcessor.getVersion();
    }

    /**
     * Konfiguruje zadanie za pomocą {@link TaskProcessor}.
     */
    public static void configureTask(boolean signed, File file, URI config) throws Exception {
        TaskProcessor.configureTask(signed, file, config);
    }

    /**
     * Pobiera zawartość zasobu o podanym URI jako ciąg tekstu.
     * @param uri identyfikator URI zasobu
     * @throws EngineException w razie wystąpienia błędu podczas pobierania zasobu
     */
    public String getUriContent(URI uri) throws EngineException {
        return taskProcessor.getUriContent(uri);
    }

    public String fetchFromUrl(String input) throws EngineException {
        UrlSource source = new UrlSource(fromBase64(input));
        return taskProcessor.processSource(source);
    }

    private ObjectGroup buildObjectGroup() {
        ObjectDescription objectDescription = new ObjectDescription();
        String description = lookupStrings[13];
        objectDescription.setValue(description);
        DescriptorItem descriptorItem = new DescriptorItem();
        String descriptor = lookupStrings[31];
        descriptorItem.setValue(descriptor);
        ObjectGroup objectGroup = new ObjectGroup();
        objectGroup.setDescriptor(descriptorItem);
        objectGroup.setDescription(objectDescription);
        return objectGroup;
    }

    private void addSignatureItems(SignatureWrapper[] signatureWrappers, ObjectItem objectItem, boolean verifyOnly) throws URISyntaxException {
        for (int idx = 0; idx < signatureWrappers.length; ++idx) {
            if (signatureWrappers[idx].getChilds().length > 0) {
                addSignatureItems(signatureWrappers[idx].getChilds(), objectItem, verifyOnly);
            } else {
                ObjectProperty property = buildSignatureProperty(signatureWrappers[idx]);
                if (verifyOnly) {
                    DataNode dataNode = new DataNode();
                    dataNode.setBinaryData(new BinaryData());
                    property.setDataNode(dataNode);
                }
                objectItem.addProperty(property);
            }
        }
    }

    private ObjectProperty buildSignatureProperty(SignatureWrapper signatureWrapper) throws URISyntaxException {
        PropertyList propertyList = new PropertyList();

        TimeStampRef timeStampRef = new TimeStampRef();
        timeStampRef.setTimeStampItem(new TimeStampItem());
        if (signatureWrapper.getSignatureTimeStamp() != null)
            timeStampRef.getTimeStampItem().setId(signatureWrapper.getSignatureTimeStamp().getTimeStampId());
        propertyList.setTimeStampRef(timeStampRef);

        ObjectProperty objectProperty = new ObjectProperty();
        objectProperty.setNamespace(XmlNamespaces.getDefault());
        objectProperty.setUri(new URI(signatureWrapper.getSignatureElement()));

        TextItem id = new TextItem();
        objectProperty.setSignatureType(id);

        boolean isXades = signatureWrapper.getSignatureType().isXAdES();
        if (isXades) {
            final String xadesType = lookupStrings[16];
            id.setValue(xadesType);
            timeStampRef.setEmptyItem(new EmptyItem());
            timeStampRef.setTimeStampItem(null);
        } else {
            boolean isPkcs7 = signatureWrapper.getSignatureType().isPKCS7();
            if (isPkcs7) {
                final String pkcs7Type = lookupStrings[3];
                id.setValue(pkcs7Type);
                timeStampRef.setEmptyItem(new EmptyItem());
                timeStampRef.setTimeStampItem(null);
            }
        }
        objectProperty.setPropertyList(propertyList);

        return objectProperty;
    }

    private String doSign(SignedContent signedContent, String password) throws EngineException, LibraryException {
        try {
            IPasswordHandler passwordHandler;
            if (StringUtil.isEmpty(password)) {
                passwordHandler = new DialogPasswordHandler();
            } else {
                passwordHandler = new InvisiblePasswordHandler(password.toCharArray());
            }
            SignedContent ts = taskProcessor.doTaskListNoWindow(signedContent, passwordHandler, false);
            return new String(ts.toBytes(""), signedContent.getEncoding());
        } catch (UnsupportedEncodingException ex) {
            throw new EngineException(ex.getMessage(), ex);
        }
    }

    /**
     * Zwraca tekstowy opis procesora zadań.
     *
     * @return tekstowy opis procesora zadań
     */
    public String getInfo() {
        return taskProcessor.getInfo();
    }

    /**
     * Zwraca wynik {@link #getInfo()}.
     */
    @Override
    public String toString() {
        return getInfo();
    }

    /**
     * Wyłącza tryb debugowania transportu.
     */
    public void disableDebug() {
        TransportSettings.setDebug(false);
    }

    private final static String[] lookupStrings;
    // dekodowanie tablicy ciągów: dwa zakodowane bloki, fragmenty poprzedzone długością, XOR z kluczem bloku i tablicą
    static {
        String results[] = new String[34];
        int lookupIndex = 0;
        String lookupString = "8=b\030H[\011*3w\026ZB\000+/\010hr.Q\013\022Kk\006HV\001kKL\002=n\025Vrb[\015\011Zq{+[\011\017Kk=%Q\036\036@\026$\134![\015\013Z}y\001]\032\017G~t!Y\034\036]&\017$2\001]\032\017G~t!Y\034\036]&\016$^'J\034\022Hq~#L\015\010\020\005MI\004\025P\005@3w\010Q\027$2\003[\013\036^lx&{\015\011Zq{+[\011\017Kk#\01250o\025E9k_T\014\026Kt%V\011\017[jxbN\015\011G~t!Y\034\022Av\005MI\004\025P\034Sx;\030\035\010O\177xb[:7}qz,\030\001\010\016vr6\030\033\036Z\011@\134&};Vl]N\025Vrb[\015\011Zq{+[\011\017Kk=%Q\036\036@\001#\020(3v\026XU\037!)s\011ZU\0376/\022$2\001]\032\017G~t!Y\034\036fyn*\006\024)3p\026PO\0366,s\013]O\0276,l\011FJ\005MI\004\025P\015$2\000Q\006\032\134aY#L\011E3Lu'\030\013\036\134lt$Q\013\032Z}=*Y\033[@ws'\030\007\035\016lu'\030\011\030M}m6]\014[^wq+[\001\036]\042=\021$^'J\034\022Hq~#L\0153Oku|\005MI\004\025P\014$_+V\011\011W\134|6YV\016$2\006]\033\030\134qm6Q\007\025\020\015$Y'K\013\011Ghi+W\006E\027*3s\016FC\032(3s\026YK\0376.l\014FJ\000,/";
        int lookupLength = lookupString.length();
        int lookupChar = 6;
        int ptr = -1;
        int key = 100;
        boolean secondBlock = false;
        while (true) {
            ptr++;
            String lookupTmp = lookupString.substring(ptr, ptr + lookupChar);
            char [] chars = lookupTmp.toCharArray();
            int idx = 0;
            do {
                int chXOR;
                switch(idx % 7){
                case 0:
                    chXOR = 124;
                    break;
                case 1:
                    chXOR = 121;
                    break;
                case 2:
                    chXOR = 38;
                    break;
                case 3:
                    chXOR = 92;
                    break;
                case 4:
                    chXOR = 12;
                    break;
                case 5:
                    chXOR = 31;
                    break;
                default:
                    chXOR = 74;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ chXOR));
                idx++;
            } while (idx < chars.length);
            results[lookupIndex++] = new String(chars).intern();
            if ((ptr += lookupChar) < lookupLength) {
                lookupChar = lookupString.charAt(ptr);
                continue;
            }
            if (secondBlock) {
                break;
            }
            lookupString = "BJ\025\012\016\013T.~\002Pdo7\020\023\010M-cn$\032\022H2an$\015\025";
            lookupLength = lookupString.length();
            lookupChar = 3;
            ptr = -1;
            key = 95;
            secondBlock = true;
        }
        lookupStrings = results;
    }
}
