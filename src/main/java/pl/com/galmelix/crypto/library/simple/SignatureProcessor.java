package pl.com.galmelix.crypto.library.simple;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.DialogPasswordHandler;
import pl.com.galmelix.crypto.library.TaskProcessor;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.xml.IdGenerator;
import pl.com.galmelix.xml.model.BinaryDocument;
import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.DetachedOption;
import pl.com.galmelix.xml.model.ExistingSignature;
import pl.com.galmelix.xml.model.OperationStatus;
import pl.com.galmelix.xml.model.OutputDocument;
import pl.com.galmelix.xml.model.SignatureMethod;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.UriDocument;
import pl.com.galmelix.xml.model.CounterInput;
import pl.com.galmelix.xml.model.CounterOutput;
import pl.com.galmelix.xml.model.CounterOutputMethod;
import pl.com.galmelix.xml.model.keyinfo.ValueRef;
import pl.com.galmelix.xml.model.DocumentWithSignature;
import pl.com.galmelix.xml.model.ParallelOutput;
import pl.com.galmelix.xml.model.ParallelOutputMethod;
import pl.com.galmelix.xml.model.TimeData;
import pl.com.galmelix.xml.model.TimeInfo;
import pl.com.galmelix.xml.model.encryption.TimeRef;

/*
 * Obsuga tworzenia podpisu
 * 
 */
public class SignatureProcessor
{

    /**
     * Okno Dialogu
     */
    private boolean displayWindow = true;

    /**
     * Parol dostpu do pliku keystore
     */
    private char[] sigPassword = new char[0];

    /**
     * Parol TSS do lokalnego serwera znacznika czasu
     */
    private char[] tssPassword = new char[0];

    /**
     * Procesor zada (taskw), dzikiemu ktremu wykonywane jest zlecenie
     */
    private TaskProcessor taskProcessor;

    /** Tablica stalych tekstowych */
    private static final String[] formats;

    // dekodowanie stalych tekstowych
    static
    {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "qn\134\010\034A0\011qn\134\010\034A3l|\007qn\134\010\034A2\007qn\134\010\034A0\006yd{\036l[\010yd{\036l[\134}\011qn\134\010\034A3l|\010yd{\036l[\134}\007qn\134\010\034A2\007qn\134\010\034A%";
        int encodedLength = "qn\134\010\034A0\011qn\134\010\034A3l|\007qn\134\010\034A2\007qn\134\010\034A0\006yd{\036l[\010yd{\036l[\134}\011qn\134\010\034A3l|\010yd{\036l[\134}\007qn\134\010\034A2\007qn\134\010\034A%".length();
        char chunkLength = '\u0007';
        int key = 9;
        boolean firstBlock = true;
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength)
                    .toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 120;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength)
            {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (!firstBlock)
            {
                break;
            }
            // drugi blok z innym kluczem
            firstBlock = false;
            encoded = "ITK.\134k\007A^l8,q\025";
            encodedLength = "ITK.\134k\007A^l8,q\025".length();
            chunkLength = '\u0006';
            key = 57;
            pos = -1;
        }
        formats = decoded;
    }

    /**
     * Ustala czy ma by z ekranu GUI
     * 
     * @param displayWindow
     *            the displayWindow to set
     */
    void setDisplayWindow(boolean displayWindow)
    {
        this.displayWindow = displayWindow;
    }

    /**
     * @param tssPassword
     *            the tssPassword to set
     */
    void setTssPassword(char[] tssPassword)
    {
        this.tssPassword = new char[tssPassword.length];
        for (int i = 0; i < tssPassword.length; i++)
        {
            this.tssPassword[i] = tssPassword[i];
        }
    }

    /**
     * @param sigPassword
     *            the sigPassword to set
     */
    void setSigPassword(char[] sigPassword)
    {
        this.sigPassword = new char[sigPassword.length];
        for (int i = 0; i < sigPassword.length; i++)
        {
            this.sigPassword[i] = sigPassword[i];
        }
    }

    /**
     * @return the displayWindow
     */
    boolean isDisplayWindow()
    {
        return displayWindow;
    }

    /**
     * Konstruktor
     * 
     * @param keystorePath
     * @throws Exception
     */
    public SignatureProcessor(String keystorePath) throws Exception
    {
        taskProcessor = new TaskProcessor(keystorePath);
    }

    /**
     * Metoda powszechnie zamienna za metody typu createSignature_XXX(). Metoda
     * correcponduje z taskProcessor. W zalenoci od ustawie, wykonuje
     * czynnoci (task) takie jak: podpisywanie, weryfikacja podpisu,
     * wykorzystywanie serwera znacznika czasu itd...
     * 
     * @param signedContent
     *            Struktura plik, deklaruje dane potrzebne do wygenerowania
     *            podpisu cyfrowego
     * @throws Exception
     *             ze szczegu w komunikacje
     */
    private void processTaskList(SignedContent signedContent) throws Exception
    {
        if (isDisplayWindow())
        {
            taskProcessor.doTaskList(signedContent);
        }
        else
        {
            IPasswordHandler passwordHandler;
            if (sigPassword.length > 0 && tssPassword.length > 0)
            {
                passwordHandler = new InvisiblePasswordHandler(
                        sigPassword, tssPassword);
            }
            else if (sigPassword.length > 0)
            {
                passwordHandler = new InvisiblePasswordHandler(
                        sigPassword);
            }
            else
            {
                passwordHandler = new DialogPasswordHandler();
            }
            taskProcessor.doTaskListNoWindow(signedContent,
                    passwordHandler, false);
        }
        // wymazanie hasel z pamieci
        for (int i = 0; i < sigPassword.length; i++)
        {
            sigPassword[i] = (char) 0xFF;
        }
        for (int i = 0; i < tssPassword.length; i++)
        {
            tssPassword[i] = (char) 0xFF;
        }
        sigPassword = new char[0];
        tssPassword = new char[0];
    }

    /**
     * Metoda do tworzenia podpisu dla przekazanego trumienia bajtw
     * 
     * @param data
     *            strumie bajtw do podpisania
     * @param detach
     *            true - tworzenie podpisu oddzielonego (detached)
     * @return Wygenerowany podpis jako strumie bajtw
     * @throws SignatureProcessorException
     *             bd szczegw komunikacji
     */
    private byte[] createSignature(byte[] data, boolean detach, String method)
            throws SignatureProcessorException
    {
        CertificateRef signOperation = new CertificateRef();
        signOperation.setId(IdGenerator.nextId());
        try
        {
            BinaryDocument sourceBinaryDoc = new BinaryDocument();
            sourceBinaryDoc.setData(data);
            BinaryDocument resultBinaryDoc = new BinaryDocument();
            CertificateData docData = new CertificateData();
            docData.setBinaryData(sourceBinaryDoc);
            OutputDocument resultDoc = new OutputDocument();
            resultDoc.setBinaryResult(resultBinaryDoc);
            signOperation.setInput(docData);
            signOperation.setOutput(resultDoc);
            SignerInfo signerInfo = new SignerInfo();
            signerInfo.setMethod(new SignatureMethod(method));
            signerInfo.setDetached(new DetachedOption(detach));
            signerInfo.addSignOperation(signOperation);
            SignedContent signedContent = new SignedContent();
            signedContent.addTask(signerInfo);
            processTaskList(signedContent);
            OperationStatus status = signedContent.getSigners()[0]
                    .getCertificates()[0].getStatus();
            int code = Integer.parseInt(status.getMajorResult().getCode());
            if (code != 0)
            {
                if (status.getMessage() != null)
                {
                    throw new SignatureProcessorException(status
                            .getMajorResult().getDescription(), code,
                            status.getMessage().getText());
                }
                else
                {
                    throw new SignatureProcessorException(status
                            .getMajorResult().getDescription(), code,
                            null);
                }
            }
            return signedContent.getSigners()[0].getCertificates()[0]
                    .getResult().getBinaryDocument().getData();
        }
        catch (Exception e)
        {
            throw new SignatureProcessorException(e);
        }
    }

    /**
     * Metoda dla przetwarzania wsadowego - do tworzenia podpisw dla podanych
     * plikw o nazwach inputSignatures[x]. Podpisy w plikach o nazwach
     * outputSignatures[x]
     * 
     * @param inputSignatures
     *            nazwy plikw wejciowych
     * @param outputSignatures
     *            nazwy plikw wyjciowych
     * @param detach
     *            true tworzenie podpisw oddzielonych (detached)
     * @throws SignatureProcessorException
     *             bd w komunikacji
     */
    private void createSignature(String[] inputSignatures,
            String[] outputSignatures, boolean detach, String method)
            throws SignatureProcessorException
    {
        try
        {
            SignerInfo signerInfo = new SignerInfo();
            signerInfo.setMethod(new SignatureMethod(method));
            signerInfo.setDetached(new DetachedOption(detach));
            for (int i = 0; i < inputSignatures.length; i++)
            {
                UriDocument nsr = SimpleUtils.createInputURI(inputSignatures[i]);
                UriDocument nsw = SimpleUtils
                        .createOutputURI(outputSignatures[i]);
                CertificateData cd = new CertificateData();
                cd.setInputSource(nsr);
                OutputDocument cs = new OutputDocument();
                cs.setUriResult(nsw);
                CertificateRef signOperation = new CertificateRef();
                signOperation.setId(IdGenerator.nextId());
                signOperation.setInput(cd);
                signOperation.setOutput(cs);
                signerInfo.addSignOperation(signOperation);
            }
            SignedContent sct = new SignedContent();
            sct.addTask(signerInfo);
            processTaskList(sct);
            for (CertificateRef r : sct.getSigners()[0].getCertificates())
            {
                OperationStatus s = r.getStatus();
                int code = Integer.parseInt(s.getMajorResult().getCode());
                if (code != 0)
                {
                    if (s.getMessage() != null)
                    {
                        throw new SignatureProcessorException(
                                s.getMajorResult().getDescription(), code,
                                s.getMessage().getText());
                    }
                    else
                    {
                        throw new SignatureProcessorException(
                                s.getMajorResult().getDescription(), code,
                                null);
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new SignatureProcessorException(e);
        }
    }

    /**
     * Metoda dla przetwarzania wsadowego do tworzenia podpisw rwnlegych
     * 
     * @param inputSignatures
     *            pliki wejciowe (pliki, ktre wejd w kad podpisu)
     * @param outputSignatures
     *            nazwy plikw z wygenerowanymi podpisami
     * @param parallelSignatures
     *            nazwy plikw rwnlegych wejciowych
     * @param method
     *            metoda tworzenia podpisu
     * @throws SignatureProcessorException
     *             b
     */
    private void createSignature_ParallelP7(String[] inputSignatures,
            String[] outputSignatures, String[] parallelSignatures,
            String method) throws SignatureProcessorException
    {
        try
        {
            SignerInfo signerInfo = new SignerInfo();
            signerInfo.setMethod(new SignatureMethod(method));
            signerInfo.setDetached(new DetachedOption(true));
            for (int i = 0; i < inputSignatures.length; i++)
            {
                UriDocument nsr = SimpleUtils.createInputURI(inputSignatures[i]);
                UriDocument nsw = SimpleUtils
                        .createOutputURI(outputSignatures[i]);
                UriDocument nsp = null;
                if ((parallelSignatures != null)
                        && (parallelSignatures.length > 0))
                {
                    nsp = SimpleUtils
                            .createInputURI(parallelSignatures[i]);
                }
                TimeData input = new TimeData();
                if (nsp == null)
                {
                    TimeInfo sigInfo = new TimeInfo();
                    sigInfo.setUriDocument(nsr);
                    input.setSingleInput(sigInfo);
                }
                else
                {
                    ExistingSignature parallel = new ExistingSignature();
                    parallel.setUriSignature(nsp);
                    DocumentWithSignature csigd = new DocumentWithSignature();
                    csigd.setUriDocument(nsr);
                    csigd.setExistingSignature(parallel);
                    input.setInputWithSignature(csigd);
                }
                ParallelOutputMethod outputMethod = new ParallelOutputMethod();
                outputMethod.setName(method);
                ParallelOutput output = new ParallelOutput();
                output.setMethod(outputMethod);
                output.setUriDocument(nsw);
                TimeRef parallelOperation = new TimeRef();
                parallelOperation.setOutput(output);
                parallelOperation.setInput(input);
                signerInfo.addParallelOperation(parallelOperation);
            }
            SignedContent sct = new SignedContent();
            sct.addTask(signerInfo);
            processTaskList(sct);
            for (TimeRef r : sct.getSigners()[0].getParallelOperations())
            {
                OperationStatus s = r.getStatus();
                int code = Integer.parseInt(s.getMajorResult().getCode());
                if (code != 0)
                {
                    if (s.getMessage() != null)
                    {
                        throw new SignatureProcessorException(
                                s.getMajorResult().getDescription(), code,
                                s.getMessage().getText());
                    }
                    else
                    {
                        throw new SignatureProcessorException(
                            s.getMajorResult().getDescription(), code,
                            null);
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new SignatureProcessorException(e);
        }
    }

    /**
     * Metoda tworzenia podpisu rwnoleglego na strumieniach bajtw
     * 
     * @param data
     *            strumie bajtw z danymi do podpisania
     * @param parallel
     *            strumie bajtw z rwnoleg sygnatur
     * @param method
     *            nazwa metody tworzenia podpisu
     * @return wygenerowany rwnolegy podpis jako strumie bajtw
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    private byte[] createSignature_ParallelP7(byte[] data, byte[] parallel,
            String method) throws SignatureProcessorException
    {
        TimeRef parallelOperation = new TimeRef();
        parallelOperation.setId(IdGenerator.nextId());
        try
        {
            SignerInfo signerInfo = new SignerInfo();
            signerInfo.setMethod(new SignatureMethod(method));
            signerInfo.setDetached(new DetachedOption(true));
            BinaryDocument docBinaryData = new BinaryDocument();
            docBinaryData.setData(data);
            BinaryDocument parallelBinaryData = null;
            if (parallel != null)
            {
                parallelBinaryData = new BinaryDocument();
                parallelBinaryData.setData(parallel);
            }
            TimeData input = new TimeData();
            if (parallelBinaryData == null)
            {
                TimeInfo sigInfo = new TimeInfo();
                sigInfo.setBinaryDocument(docBinaryData);
                input.setSingleInput(sigInfo);
            }
            else
            {
                ExistingSignature parallelRef = new ExistingSignature();
                parallelRef.setBinarySignature(parallelBinaryData);
                DocumentWithSignature csigd = new DocumentWithSignature();
                csigd.setBinaryDocument(docBinaryData);
                csigd.setExistingSignature(parallelRef);
                input.setInputWithSignature(csigd);
            }
            ParallelOutputMethod outputMethod = new ParallelOutputMethod();
            outputMethod.setName(method);
            ParallelOutput output = new ParallelOutput();
            output.setMethod(outputMethod);
            output.setBinaryDocument(new BinaryDocument());
            parallelOperation.setOutput(output);
            parallelOperation.setInput(input);
            signerInfo.addParallelOperation(parallelOperation);
            SignedContent sct = new SignedContent();
            sct.addTask(signerInfo);
            processTaskList(sct);
            OperationStatus status = sct.getSigners()[0]
                    .getParallelOperations()[0].getStatus();
            int code = Integer.parseInt(status.getMajorResult().getCode());
            if (code != 0)
            {
                if (status.getMessage() != null)
                {
                    throw new SignatureProcessorException(status
                            .getMajorResult().getDescription(), code,
                            status.getMessage().getText());
                }
                else
                {
                    throw new SignatureProcessorException(status
                            .getMajorResult().getDescription(), code,
                            null);
                }
            }
            return sct.getSigners()[0].getParallelOperations()[0].getResult()
                    .getBinaryDocument().getData();
        }
        catch (Exception e)
        {
            throw new SignatureProcessorException(e);
        }
    }

    /**
     * Metoda tworzenia podpisu rwnoleglego (nakadka) w ostatecznym kroku
     * tworzenia podpisu
     * 
     * @param inputSignaturesNames
     *            Nazwy plikw z podpisem, ktry ma dosta nakadk
     * @param outputSignaturesNames
     *            Nazwy plikw z wygenerowanymi nakadkami
     * @param inputCounterSignaturesNames
     *            Nazwy plikw do rwnolego podpisania
     * @param method
     *            Metoda generowania podpisu
     * @throws SignatureProcessorException
     */
    private void createCounterSignature(String[] inputSignaturesNames,
            String[] outputSignaturesNames,
            String[] inputCounterSignaturesNames, String method)
            throws SignatureProcessorException
    {
        try
        {
            SignerInfo signerInfo = new SignerInfo();
            signerInfo.setMethod(new SignatureMethod(method));
            signerInfo.setDetached(new DetachedOption(true));
            for (int i = 0; i < inputSignaturesNames.length; i++)
            {
                String signatureId = SimpleUtils
                        .getSignatureId(SignatureHelper
                                .getSignatureTree(SimpleUtils
                                        .createNetURI(inputSignaturesNames[i])));
                ValueRef counterOperation = new ValueRef();
                counterOperation.setId(IdGenerator.nextId());
                UriDocument signatureUri = SimpleUtils
                        .createInputURI(inputSignaturesNames[i]);
                signatureUri.setUri(signatureUri.getUri() + "#"
                        + signatureId);
                UriDocument outputResult = SimpleUtils
                        .createOutputURI(outputSignaturesNames[i]);
                UriDocument parallel = null;
                if ((inputCounterSignaturesNames != null)
                        && (inputCounterSignaturesNames.length > 0))
                {
                    parallel = SimpleUtils
                            .createInputURI(inputCounterSignaturesNames[i]);
                }
                if (parallel != null)
                {
                    ExistingSignature resParallel = new ExistingSignature();
                    resParallel.setUriSignature(parallel);
                    counterOperation.setExistingSignature(resParallel);
                }
                CounterInput input = new CounterInput();
                input.setUriDocument(signatureUri);
                CounterOutputMethod outputMethod = new CounterOutputMethod();
                outputMethod.setName(method);
                CounterOutput output = new CounterOutput();
                output.setMethod(outputMethod);
                output.setUriDocument(outputResult);
                counterOperation.setOutput(output);
                counterOperation.setInput(input);
                signerInfo.addCounterOperation(counterOperation);
            }
            SignedContent sct = new SignedContent();
            sct.addTask(signerInfo);
            processTaskList(sct);
            for (ValueRef r : sct.getSigners()[0].getValueRefs())
            {
                OperationStatus s = r.getStatus();
                int code = Integer.parseInt(s.getMajorResult().getCode());
                if (code != 0)
                {
                    if (s.getMessage() != null)
                    {
                        throw new SignatureProcessorException(
                                s.getMajorResult().getDescription(), code,
                                s.getMessage().getText());
                    }
                    else
                    {
                        throw new SignatureProcessorException(
                                s.getMajorResult().getDescription(), code,
                                null);
                    }
                }
            }
        }
        catch (Exception e)
        {
            throw new SignatureProcessorException(e);
        }
    }

    // ///////////////////////////
    // / INTERFEJS KLASY
    // ///////////////////////////

    /**
     * Tworzy podpis cyfrowy w formacie PKCS#7, otoczonych (enveloping)
     * 
     * @param data
     *            strumie bajtw do podpisania
     * @return strumie bajtw z wygenerowanym podpisem
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public byte[] createSignature_PKCS7(byte[] data, boolean detach)
            throws SignatureProcessorException
    {
        return createSignature(data, detach, formats[10]);
    }

    /**
     * Tworzy podpis cyfrowy w formacie PKCS#7, otoczonych (enveloping) z
     * uytkiem znacznika czasu (TS)
     * 
     * @param data
     *            strumie bajtw do podpisania
     * @return strumie bajtw z wygenerowanym podpisem i TS
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public byte[] createSignature_PKCS7_Time(byte[] data, boolean detach)
            throws SignatureProcessorException
    {
        return createSignature(data, detach, formats[7]);
    }

    /**
     * Tworzy podpis cyfrowy w formacie PKCS#7, otoczonych (enveboping).
     * 
     * @param inputSignature
     *            nazwa pliku wejciowego do podpisania
     * @param outputSignature
     *            nazwa pliku wyjciowego, w ktrym zostanie zapisany wynikowy
     *            podpis
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_PKCS7(String inputSignature,
            String outputSignature, boolean detach)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        createSignature(in, out, detach, formats[10]);
    }

    /**
     * Tworzy podpis cyfrowy w formacie PKCS#7 z uytkiem znacznika czasu.
     * 
     * @param inputSignature
     *            nazwa pliku wejciowego do podpisania
     * @param outputSignature
     *            nazwa pliku wyjciowego, w ktrym zostanie zapisany wynikowy
     *            podpis
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_PKCS7_Time(String inputSignature,
            String outputSignature, boolean detach)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        createSignature(in, out, detach, formats[5]);
    }

    /**
     * Tworzy podpis cyfrowy w formacie PKCS#7, otoczonych (enveboping). Metoda
     * wsadowa, na wejciu tablice nazw plikw do podpisania oraz odpowiadajce
     * im nazwy plikw, w ktrych zostan zapisane wyniki podpisania.
     * 
     * @param inputSignature
     *            nazwy plikw wejciowych do podpisania
     * @param outputSignature
     *            nazwy plikw wyjciowych z wygenerowanymi podpisami
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_PKCS7(String[] inputSignature,
            String[] outputSignature, boolean detach)
            throws SignatureProcessorException
    {
        createSignature(inputSignature, outputSignature, detach,
                formats[10]);
    }

    /**
     * Tworzy podpis cyfrowy w formacie PKCS#7 z uytkiem znacznika czasu.
     * Metoda wsadowa, na wejciu tablice nazw plikw do podpisania oraz
     * odpowiadajce im nazwy plikw, w ktrych zostan zapisane wyniki
     * podpisania.
     * 
     * @param inputSignature
     *            nazwy plikw wejciowych do podpisania
     * @param outputSignature
     *            nazwy plikw wyjciowych z wygenerowanymi podpisami
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_PKCS7_Time(String[] inputSignature,
            String[] outputSignature, boolean detach)
            throws SignatureProcessorException
    {
        createSignature(inputSignature, outputSignature, detach,
                formats[7]);
    }

    /**
     * Tworzy podpis cyfrowy XAdES BES.
     * 
     * @param data
     *            strumie bajtw do podpisania
     * @detach true dla podpisu oddzielnego, false dla podpisu otoczonego
     *         (enveloping)
     * @return strumie bajtw z wygenerowanym podpisem
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public byte[] createSignature_XAdES_BES(byte[] data, boolean detach)
            throws SignatureProcessorException
    {
        return createSignature(data, detach, formats[1]);
    }

    /**
     * Tworzy podpis cyfrowy z TS (XAdES T)
     * 
     * @param data
     *            strumie bajtw do podpisania
     * @detach true dla podpisu oddzielnego, false dla podpisu otoczonego
     *         (enveloping)
     * @return strumie bajtw z wygenerowanym podpisem
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public byte[] createSignature_XAdES_T(byte[] data, boolean detach)
            throws SignatureProcessorException
    {
        return createSignature(data, detach, formats[9]);
    }

    /**
     * Tworzy podpis cyfrowy z atrybutem Complete (XADES C)
     * 
     * @param data
     *            strumie bajtw do podpisania
     * @detach true dla podpisu oddzielnego, false dla podpisu otoczonego
     *         (enveloping)
     * @return strumie bajtw z wygenerowanym podpisem
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public byte[] createSignature_XAdES_C(byte[] data, boolean detach)
            throws SignatureProcessorException
    {
        return createSignature(data, detach, formats[8]);
    }

    /**
     * Tworzy podpis cyfrowy z atrybutem Archive (XAdES A)
     * 
     * @param data
     *            strumie bajtw do podpisania
     * @detach true dla podpisu oddzielnego, false dla podpisu otoczonego
     *         (enveloping)
     * @return strumie bajtw z wygenerowanym podpisem
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public byte[] createSignature_XAdES_A(byte[] data, boolean detach)
            throws SignatureProcessorException
    {
        return createSignature(data, detach, formats[3]);
    }

    /**
     * Tworzy podpis cyfrowy XAdES BES.
     * 
     * @param inputSignature
     *            nazwa pliku wejciowego do podpisania
     * @detach true dla podpisu oddzielnego, false dla podpisu otoczonego
     *         (enveloping)
     * @param outputSignature
     *            nazwa pliku wyjciowego, w ktrym zostanie zapisany wynikowy
     *            podpis
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_XAdES_BES(String inputSignature,
            String outputSignature, boolean detach)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        createSignature(in, out, detach, formats[1]);
    }

    /**
     * Tworzy podpis cyfrowy z TS (XAdES T)
     */
    public void createSignature_XAdES_T(String inputSignature,
            String outputSignature, boolean detach)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        createSignature(in, out, detach, formats[9]);
    }

    /**
     * Tworzy podpis cyfrowy z atrybutem Complete (XADES C)
     */
    public void createSignature_XAdES_C(String inputSignature,
            String outputSignature, boolean detach)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        createSignature(in, out, detach, formats[2]);
    }

    /**
     * Tworzy podpis cyfrowy z atrybutem Archive (XAdES A)
     */
    public void createSignature_XAdES_A(String inputSignature,
            String outputSignature, boolean detach)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        createSignature(in, out, detach, formats[3]);
    }

    /**
     * Tworzy podpis cyfrowy XAdES BES. Metoda wsadowa, na wejciu tablice nazw
     * plikw do podpisania oraz odpowiadajce im nazwy plikw, w ktrych
     * zostan zapisane wyniki podpisania.
     * 
     * @detach true dla podpisu oddzielnego, false dla podpisu otoczonego
     *         (enveloping)
     * @param inputSignatures
     *            nazwy plikw wejciowych do podpisania
     * @param outputSignatures
     *            nazwy plikw wyjciowych z wygenerowanymi podpisami
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_XAdES_BES(String[] inputSignatures,
            String[] outputSignatures, boolean detach)
            throws SignatureProcessorException
    {
        createSignature(inputSignatures, outputSignatures, detach,
                formats[6]);
    }

    /**
     * Tworzy podpis cyfrowy z TS (XAdES T)
     */
    public void createSignature_XAdES_T(String[] inputSignatures,
            String[] outputSignatures, boolean detach)
            throws SignatureProcessorException
    {
        createSignature(inputSignatures, outputSignatures, detach,
                formats[9]);
    }

    /**
     * Tworzy podpis cyfrowy z atrybutem Complete (XADES C)
     */
    public void createSignature_XAdES_C(String[] inputSignatures,
            String[] outputSignatures, boolean detach)
            throws SignatureProcessorException
    {
        createSignature(inputSignatures, outputSignatures, detach,
                formats[2]);
    }

    /**
     * Tworzy podpis cyfrowy z atrybutem Archive (XAdES A)
     */
    public void createSignature_XAdES_A(String[] inputSignatures,
            String[] outputSignatures, boolean detach)
            throws SignatureProcessorException
    {
        createSignature(inputSignatures, outputSignatures, detach,
                formats[3]);
    }

    /**
     * Tworzy podpis rwnolegy dla PKCS#7
     * 
     * @param data
     *            dane do podpisania
     * @param parallelSignature
     *            podpis, do ktrego zostanie utworzone nakadka
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public byte[] createSignature_PKCS7_Parallel(byte[] data,
            byte[] parallelSignature) throws SignatureProcessorException
    {
        return createSignature_ParallelP7(data, parallelSignature, formats[4]);
    }

    /**
     * Produkuje podpis rwnolegy dla PKCS#7
     * 
     * @param inputSignatureName
     *            nazwa pliku wejciowego do podpisania
     * @param outputSignatureName
     *            nazwa pliku wyjciowego z wynikowym podpisem
     * @param parallelSignatureName
     *            nazwa podpisu, do ktrego zostanie utworzona nakadka
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_PKCS7_Parallel(String inputSignatureName,
            String outputSignatureName, String parallelSignatureName)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignatureName };
        String[] out = new String[] { outputSignatureName };
        String[] parallel = null;
        if ((parallelSignatureName != null)
                && (parallelSignatureName.length() > 0))
        {
            parallel = new String[1];
            parallel[0] = parallelSignatureName;
        }
        createSignature_ParallelP7(in, out, parallel, formats[10]);
    }

    /**
     * Tworzy podpis rwnolegy dla PKCS#7. Metoda wsadowa, na wejciu tablice
     * nazw plikw do podpisania oraz odpowiadajce im nazwy plikw, w ktrych
     * zostan zapisane wyniki podpisania oraz odpowiadajce im nazwy plikw
     * podpisw, do ktrych zostan utworzone nakadki.
     * 
     * @param inputSignatures
     *            nazwy plikw do podpisania
     * @param outputSignatures
     *            nazwy plikw z wygenerowanymi podpisami
     * @param parallelSignatures
     *            nazwy plikw z podpisami, do ktrych bd utworzona nakadka
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_PKCS7_Parallel(String[] inputSignatures,
            String[] outputSignatures, String[] parallelSignatures)
            throws SignatureProcessorException
    {
        createSignature_ParallelP7(inputSignatures, outputSignatures, parallelSignatures, formats[10]);
    }

    /**
     * Tworzy podpis rwnolegy dla PKCS#7 z TS.
     * 
     * @param inputSignatureName
     *            nazwa pliku wejciowego do podpisania
     * @param outputSignatureName
     *            nazwa pliku wyjciowego z wynikowym podpisem
     * @param parallelSignatureName
     *            nazwa podpisu, do ktrego zostanie utworzone nakadka
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_PKCS7_Time_Parallel(String inputSignatureName,
            String outputSignatureName, String parallelSignatureName)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignatureName };
        String[] out = new String[] { outputSignatureName };
        String[] parallel = null;
        if ((parallelSignatureName != null)
                && (parallelSignatureName.length() > 0))
        {
            parallel = new String[1];
            parallel[0] = parallelSignatureName;
        }
        createSignature_ParallelP7(in, out, parallel, formats[7]);
    }

    /**
     * Tworzy podpis rwnolegy dla PKCS#7 z TS.
     * 
     * @param inputSignatures
     *            nazwy plikw do podpisania
     * @param outputSignatures
     *            nazwy plikw z wygenerowanymi podpisami
     * @param parallelSignatures
     *            nazwy plikw z podpisami, do ktrych bd utworzona nakadka
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createSignature_PKCS7_Parallel_Time(String[] inputSignatures,
            String[] outputSignatures, String[] parallelSignatures)
            throws SignatureProcessorException
    {
        createSignature_ParallelP7(inputSignatures, outputSignatures, parallelSignatures,
                formats[7]);
    }

    /**
     * Tworzy podpis rwnolegy dla PKCS#7 z TS.
     * 
     * @param data
     *            dane do podpisania
     * @param parallelSignature
     *            podpis, do ktrego zostanie utworzone nakadka
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public byte[] createSignature_PKCS7_Parallel_Time(byte[] data,
            byte[] parallelSignature) throws SignatureProcessorException
    {
        return createSignature_ParallelP7(data, parallelSignature, formats[7]);
    }

    /**
     * Tworzenie podpisu nakadki dla XAdES BES
     * 
     * @param inputSignature
     *            nazwa oryginalnego pliku z podpisem
     * @param outputSignature
     *            nazwa pliku wyjciowego z wygenerowanym podpisem
     * @param parallelSignature
     *            nazwa pliku z podpisem, ktry bdzie podpisywany
     * @throws SignatureProcessorException
     *             bd w komunikacji
     */
    public void createCounterSignature_XAdES_BES(String inputSignature,
            String outputSignature, String parallelSignature)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        String[] parallel = null;
        if (parallelSignature != null)
        {
            parallel = new String[1];
            parallel[0] = parallelSignature;
        }
        createCounterSignature(in, out, parallel, formats[1]);
    }

    /**
     * Tworzy podpis nakadki dla XAdES T
     * 
     * @param inputSignature
     *            nazwa oryginalnego pliku z podpisem
     * @param outputSignature
     *            nazwa pliku wyjciowego z wygenerowanym podpisem nakadki
     * @param parallelSignature
     *            nazwa pliku z podpisem, ktry bdzie podpisywany
     * @throws SignatureProcessorException
     *             bd w komunikacji
     */
    public void createCounterSignature_XAdES_T(String inputSignature,
            String outputSignature, String parallelSignature)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        String[] parallel = null;
        if (parallelSignature != null)
        {
            parallel = new String[1];
            parallel[0] = parallelSignature;
        }
        createCounterSignature(in, out, parallel, formats[9]);
    }

    /**
     * Tworzy podpis nakadki dla XAdES C
     * 
     * @param inputSignature
     *            nazwa oryginalnego pliku z podpisem
     * @param outputSignature
     *            nazwa pliku wyjciowego z wygenerowanym podpisem
     * @param parallelSignature
     *            nazwa pliku z podpisem, ktry bdzie podpisywany
     * @throws SignatureProcessorException
     *             bd w komunikacji
     */
    public void createCounterSignature_XAdES_C(String inputSignature,
            String outputSignature, String parallelSignature)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        String[] parallel = null;
        if (parallelSignature != null)
        {
            parallel = new String[1];
            parallel[0] = parallelSignature;
        }
        createCounterSignature(in, out, parallel, formats[2]);
    }

    /**
     * Tworzy podpis nakadki dla XAdES A
     * 
     * @param inputSignature
     *            nazwa oryginalnego pliku z podpisem
     * @param outputSignature
     *            nazwa pliku wyjciowego z wygenerowanym podpisem
     * @param parallelSignature
     *            nazwa pliku z podpisem, ktry bdzie podpisywany
     * @throws SignatureProcessorException
     *             bd w komunikacji
     */
    public void createCounterSignature_XAdES_A(String inputSignature,
            String outputSignature, String parallelSignature)
            throws SignatureProcessorException
    {
        String[] in = new String[] { inputSignature };
        String[] out = new String[] { outputSignature };
        String[] parallel = null;
        if (parallelSignature != null)
        {
            parallel = new String[1];
            parallel[0] = parallelSignature;
        }
        createCounterSignature(in, out, parallel, formats[3]);
    }

    /**
     * Tworzy podpis nakadki dla XAdES BES
     * 
     * @param inputSignatures
     *            pliki z oryginalnymi podpisami
     * @param outputSignatures
     *            pliki wyjciowe, z wygenerowanymi nakadkami
     * @param parallelSignatures
     *            pliki do ktrych nakadka bdzie utworzona
     * @throws SignatureProcessorException
     *             bd komunikacji
     */
    public void createCounterSignature_XAdES_BES(String[] inputSignatures,
            String[] outputSignatures, String[] parallelSignatures)
            throws SignatureProcessorException
    {
        createCounterSignature(inputSignatures, outputSignatures,
                parallelSignatures, formats[1]);
    }

    /**
     * Tworzy podpis nakadki dla XAdES T
     */
    public void createCounterSignature_XAdES_T(String[] inputSignatures,
            String[] outputSignatures, String[] parallelSignatures)
            throws SignatureProcessorException
    {
        createCounterSignature(inputSignatures, outputSignatures,
                parallelSignatures, formats[11]);
    }

    /**
     * Tworzy nakadki podpisu dla XAdES C
     */
    public void createCounterSignature_XAdES_C(String[] inputSignatures,
            String[] outputSignatures, String[] parallelSignatures)
            throws SignatureProcessorException
    {
        createCounterSignature(inputSignatures, outputSignatures,
                parallelSignatures, formats[2]);
    }

    /**
     * Tworzy nakadki podpisu dla XAdES A
     */
    public void createCounterSignature_XAdES_A(String[] inputSignatures,
            String[] outputSignatures, String[] parallelSignatures)
            throws SignatureProcessorException
    {
        createCounterSignature(inputSignatures, outputSignatures,
                parallelSignatures, formats[0]);
    }
}
