package pl.com.galmelix.crypto.library;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.helper.InvisiblePasswordHandler;
import pl.com.galmelix.crypto.library.helper.Utils;
import pl.com.galmelix.crypto.library.json.JsonSettingsReader;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.UrlSource;
import pl.com.galmelix.util.Tupple;
import pl.com.galmelix.xml.IdGenerator;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.model.BinaryData;
import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.ContentTypes;
import pl.com.galmelix.xml.model.Document;
import pl.com.galmelix.xml.model.ElementSet;
import pl.com.galmelix.xml.model.EntryData;
import pl.com.galmelix.xml.model.FileLocation;
import pl.com.galmelix.xml.model.GroupDescription;
import pl.com.galmelix.xml.model.GroupType;
import pl.com.galmelix.xml.model.InfoElement;
import pl.com.galmelix.xml.model.ItemDescription;
import pl.com.galmelix.xml.model.LibraryEntry;
import pl.com.galmelix.xml.model.NameAttribute;
import pl.com.galmelix.xml.model.ResultItem;
import pl.com.galmelix.xml.model.ResultStatus;
import pl.com.galmelix.xml.model.SignatureEntry;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.TextItem;
import pl.com.galmelix.xml.model.common.GroupId;
import pl.com.galmelix.xml.types.ResultDetail;

/**
 * Carries out task lists: without a window or in the main window; writes a status into every
 * operation and returns the task list as XML.
 */
public class TaskProcessor {
	/** Code 2011's message when the selected certificate is none of the key store's, for signing and decryption. */
	private static final String NOT_IN_KEY_STORE = "The selected certificate is not in the key store";
	/**
	 * Set at the end of the constructor, so a constructor that throws leaves the previous instance
	 * in place.
	 */
	private static TaskProcessor instance;
	/** The obfuscator's switch: it stays null. */
	private static String[] stringCache;

	private final Settings settings;
	private final CryptoLibrary library;
	private final PasswordContainer passwords = new PasswordContainer();
	private boolean libraryMode;
	private String signingCertificate;
	private IPasswordHandler passwordHandler;
	/**
	 * Replaced each time keys are listed or chosen; privateKey looks its alias up in the store
	 * opened last.
	 */
	private KeyStore keyStore;

	/**
	 * @param configuration the JSON text of a settings file
	 */
	public TaskProcessor(String configuration) throws EngineException {
		Hashtable<String, String> values = JsonSettingsReader.parseSettings(configuration);
		// Settings JSON that cannot be parsed gives null, reported as code 2999.
		if (values == null) {
			throw new EngineException("The settings cannot be read", 2999);
		}
		settings = Settings.load(values);
		library = new CryptoLibrary(settings);
		instance = this;
	}

	public static String[] getStringCache() {
		return stringCache;
	}

	/** The task processor created last, or null before the first one. */
	public static TaskProcessor getInstance() {
		return instance;
	}

	public void setLibraryMode(boolean libraryMode) {
		this.libraryMode = libraryMode;
	}

	/** Selects the key whose certificate description (as listCertificates gives it) is given. */
	public void setSigningCertificate(String certificate) {
		// Compared as a string with each certificate's description, so it must be exactly the text
		// listCertificates gave.
		signingCertificate = certificate;
	}

	/** Clears the key selection. */
	public void reset() {
		signingCertificate = null;
	}

	/** One self-delimited XML description per signing certificate of the key store. */
	public String[] listCertificates() throws Exception {
		List<String> list = new ArrayList<>();
		// Also replaces the key store that privateKey reads.
		keyStore = openKeyStore();
		for (String alias : signingAliases(keyStore)) {
			list.add(describe(alias));
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Carries out the task list without a window and returns it with the statuses written. Passwords
	 * come from the handler; a wrong one is asked for again with retry set.
	 */
	public SignedContent doTaskListNoWindow(SignedContent signedContent, IPasswordHandler passwordHandler,
			boolean stopOnError) throws EngineException {
		this.passwordHandler = passwordHandler;
		// An upper bound on password prompts: one per certificate, parallel operation and value
		// reference over all signers.
		int keyUses = 0;
		for (SignerInfo task : signedContent.getSigners()) {
			keyUses += task.getCertificates().length + task.getParallelOperations().length + task.getValueRefs().length;
		}
		if (passwordHandler != null) {
			passwordHandler.setMaxPasswordCount(keyUses);
		}
		// Stamps are refused from statistics taken before any step runs; the steps then run in
		// this fixed order over the same task list.
		SignedContent tasks = new TimeStamper(this).refuseStamps(signedContent, SignatureStats.summarize(signedContent));
		new Signer(this).run(tasks, stopOnError);
		new TimeStamper(this).run(tasks, stopOnError);
		new Verifier(this).run(tasks, stopOnError);
		new Encryptor(this).run(tasks, stopOnError);
		return signedContent;
	}

	/** A signing key of the key store: its alias and certificate. */
	static class Key {
		final String alias;
		final KeyCertInfo info;
		final Certificate[] chain;

		Key(String alias, KeyCertInfo info, Certificate[] chain) {
			this.alias = alias;
			this.info = info;
			this.chain = chain;
		}

		/** Valid now and allowed to sign. */
		boolean canSign() {
			X509Certificate certificate = info.getX509Certificate();
			try {
				// Checked against the current time; any failure, including not yet valid, means
				// the key cannot sign.
				certificate.checkValidity();
			} catch (Exception e) {
				return false;
			}
			return maySign(certificate);
		}
	}

	private KeyStore openKeyStore() throws Exception {
		// Read anew from the file on every call, so the next choice sees changes to the file.
		KeyStore store = KeyStore.getInstance("PKCS12");
		String password = settings.getKeyStorePassword();
		try (InputStream in = new FileInputStream(settings.getKeyStorePath())) {
			store.load(in, password == null ? null : password.toCharArray());
		}
		return store;
	}

	/** The aliases of the keys whose certificates may sign, in the order of their serial numbers. */
	private static List<String> signingAliases(KeyStore store) throws Exception {
		List<String> aliases = new ArrayList<>();
		for (String alias : Collections.list(store.aliases())) {
			X509Certificate certificate = (X509Certificate) store.getCertificate(alias);
			// Only key entries whose certificate may sign are offered; trusted-certificate entries
			// are skipped.
			if (store.isKeyEntry(alias) && certificate != null && maySign(certificate)) {
				aliases.add(alias);
			}
		}
		// The sort is stable, so equal serials keep the store's order; a certificate whose serial
		// cannot be read sorts as serial zero.
		aliases.sort(Comparator.comparing(alias -> serialOf(store, alias)));
		return aliases;
	}

	/** No key usage, or digital signature or non-repudiation among the usages. */
	private static boolean maySign(X509Certificate certificate) {
		boolean[] usage = certificate.getKeyUsage();
		// Bits 0 and 1 of the key usage are digitalSignature and nonRepudiation; a certificate
		// without the extension may sign.
		return usage == null || usage[0] || usage[1];
	}

	private static BigInteger serialOf(KeyStore store, String alias) {
		try {
			return ((X509Certificate) store.getCertificate(alias)).getSerialNumber();
		} catch (Exception e) {
			return BigInteger.ZERO;
		}
	}

	private String describe(String alias) throws Exception {
		return CryptoLibrary2.describeCertificate(keyStore.getCertificate(alias).getEncoded());
	}

	/** The selected key, or the first signing key of the key store. */
	Key chooseKey() throws Exception {
		keyStore = openKeyStore();
		List<String> aliases = signingAliases(keyStore);
		String chosen = null;
		for (String alias : aliases) {
			// The first alias in serial order whose description matches wins, or the first of all
			// when none is selected; current validity is not checked here.
			if (chosen == null && (signingCertificate == null || signingCertificate.equals(describe(alias)))) {
				chosen = alias;
			}
		}
		if (chosen == null) {
			// Both cases share code 2011; only the message tells an empty store from a selection
			// it does not hold.
			throw new EngineException(aliases.isEmpty() ? "The key store holds no signing key"
					: NOT_IN_KEY_STORE, 2011);
		}
		KeyCertInfo info = new KeyCertInfo((X509Certificate) keyStore.getCertificate(chosen));
		// The library is given only the chosen key's certificate.
		library.setKeyCertInfos(new KeyCertInfo[] { info });
		return new Key(chosen, info, keyStore.getCertificateChain(chosen));
	}

	/** The key's private key, asking the handler for its password until it opens the key. */
	PrivateKey privateKey(Key key) throws Exception {
		IPasswordHandler handler = passwordHandler;
		// The invisible handler is told first which key the password is for.
		if (handler instanceof InvisiblePasswordHandler) {
			((InvisiblePasswordHandler) handler).setPrimaryKeyCert(key.info);
		}
		boolean retry = false;
		while (true) {
			// A stored password is tried first; the handler is asked only when there is none, with
			// retry false the first time.
			char[] password = passwords.getPassword(key.info);
			if (password == null) {
				if (handler != null) {
					handler.getPassword(key.info, passwords, retry);
				}
				password = passwords.getPassword(key.info);
				// No handler, or a handler that supplies nothing, ends the loop with code 3003.
				if (password == null) {
					throw new PasswordException(MessageManagerLib.getMessage("password.missing"), 3003);
				}
			}
			try {
				return (PrivateKey) keyStore.getKey(key.alias, password);
			} catch (UnrecoverableKeyException e) {
				// A wrong password is marked with validity 0, and the next request to the handler
				// has retry set.
				passwords.setPasswordValidity(key.info, password, 0);
				retry = true;
			}
		}
	}

	/** The bytes of a document of the task list: given as data or by its URI. */
	static byte[] readInput(CertificateData input) throws Exception {
		if (input == null) {
			throw new EngineException(MessageManagerLib.getMessage("input.missing"), 2999);
		}
		// Data given in the task list wins over its URI.
		if (input.getReference() != null) {
			return input.getReference().getData();
		}
		return DataReader.readData(input.getIdentifier().getUri());
	}

	/** Writes the result to the output's URI, or into the task list when the output is binary. */
	static void writeResult(CertificateData output, byte[] result) throws Exception {
		if (output.getIdentifier() != null) {
			URI uri = output.getIdentifier().getUri();
			// A URI without a scheme is taken as a plain path; one with a scheme must name a file
			// system that Paths can open. An existing file is overwritten.
			Files.write(uri.getScheme() == null ? Paths.get(uri.getPath()) : Paths.get(uri), result);
		} else {
			output.setBinaryData(new BinaryData(result));
		}
	}

	/** Writes a status and its detail into a part of the task list. */
	static void writeStatus(ResultItem item, Tupple<? extends NameAttribute, ? extends InfoElement> result) {
		// The status goes in before its detail.
		item.add(result.getValue1());
		item.add(result.getValue2());
	}

	/** Carries out the task list in the main window and returns it as XML when the window closes. */
	public String doTaskList(SignedContent signedContent) throws EngineException {
		MainFrame.run(this, signedContent);
		try {
			// The task list is encoded in its own declared encoding.
			return new String(signedContent.toBytes(""), signedContent.getEncoding());
		} catch (java.io.UnsupportedEncodingException e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/** Writes a task list for one file to the config URI: a verification task when signed, else a signing task. */
	public static void configureTask(boolean signed, File file, URI config) throws Exception {
		// Built from the global settings, not from any processor's.
		CryptoLibrary library = new CryptoLibrary(Settings.getInstance());
		SignedContent content = new SignedContent();
		if (signed) {
			SignatureEntry entry = new SignatureEntry();
			entry.setHeader(new SignatureEntry.Header(new GroupId(IdGenerator.nextId()), new GroupType(),
					new GroupDescription(file.getName())));
			Document document = new Document();
			document.setFile(new FileLocation(file.toURI().toString()));
			entry.addDocument(document);
			entry.setOptions(new SignatureEntry.Options());
			entry.getOptions().setResultSettings(new ElementSet());
			library.addSignatures(content, new SignatureEntry[] { entry });
		} else {
			EntryData data = new EntryData();
			data.setDescription(new ItemDescription());
			data.getDescription().setValue(file.getName());
			CertificateData document = new CertificateData();
			document.setInputSource(new FileLocation(file.toURI().toString()));
			LibraryEntry entry = new LibraryEntry();
			entry.setEntryData(data);
			entry.setCertificates(new CertificateData[] { document });
			library.buildLibraryEntries(content, new LibraryEntry[] { entry });
			// XML files get XAdES-BES, every other file PKCS#7.
			SignatureType method = ContentTypes.isXml(file.getName()) ? SignatureType.XAdES_BES : SignatureType.PKCS7;
			content.getSigners()[0].setMethod(new TextItem(method.getName()));
		}
		// An existing file at the config URI is overwritten.
		Files.write(Paths.get(config), content.toBytes(""));
	}

	/** Deletes a task list file. */
	public void removeTask(URI task) throws Exception {
		// new File(URI) accepts only a file URI; a failed delete gives code 2999.
		if (!new File(task).delete()) {
			throw new EngineException("The task cannot be removed: " + task, 2999);
		}
	}

	/** The text of the resource at the URI. */
	public String getUriContent(URI uri) throws EngineException {
		try {
			// The resource is read as UTF-8; any failure is wrapped with its message.
			return new String(DataReader.readData(uri), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/** Reads a task list from the source, carries it out and returns the result XML. */
	public String processSource(UrlSource source) throws EngineException {
		SignedContent content;
		try {
			// Only reading and decoding failures are wrapped here; failures of the run itself come
			// from doTaskList unchanged.
			content = new XMLDecoder().decode(new String(source.readContent(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
		return doTaskList(content);
	}

	/** The library's version: the jar's Implementation-Version. */
	public String getVersion() {
		return Utils.getManifestValue(TaskProcessor.class);
	}

	/** A short text about the processor. */
	public String getInfo() {
		return "Security task processor " + getVersion() + (libraryMode ? " (library mode)" : "")
				+ (signingCertificate != null ? ", signing certificate selected" : "");
	}

	/** Writes a success status with the detail of the given bundle key. */
	static void writeSuccess(ResultItem item, String detailKey) {
		writeStatus(item, new Tupple<>(new ResultStatus(MessageManagerLib.getMessage("status.success"), 0),
				new ResultDetail(MessageManagerLib.getMessage(detailKey), 0)));
	}

	Settings getSettings() {
		return settings;
	}

	CryptoLibrary getLibrary() {
		return library;
	}

	/**
	 * The card's decryption key (keyEncipherment) whose certificate is a recipient: the one described
	 * (as listCertificates describes it) when a description is given; null when there is none.
	 *
	 * @throws EngineException (code 2011) when the described certificate is not in the key store, as for signing
	 */
	Key chooseDecryptionKey(String description, java.util.function.Predicate<X509Certificate> recipient) throws Exception {
		keyStore = openKeyStore();
		// With no description any key may be chosen, so finding none is not an error and gives
		// null.
		boolean held = description == null;
		for (String alias : Collections.list(keyStore.aliases())) {
			X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
			boolean[] usage = certificate == null ? null : certificate.getKeyUsage();
			// Keys are tried in the store's order, not by serial.
			boolean described = keyStore.isKeyEntry(alias) && (description == null || description.equals(describe(alias)));
			held |= described;
			// Bit 2 of the key usage is keyEncipherment; a certificate without the extension may
			// decrypt. A described key that fails this or is no recipient gives null, not 2011.
			if (described && (usage == null || usage[2]) && recipient.test(certificate)) {
				return new Key(alias, new KeyCertInfo(certificate), keyStore.getCertificateChain(alias));
			}
		}
		// Code 2011 only when the description matches no key entry at all.
		if (!held) {
			throw new EngineException(NOT_IN_KEY_STORE, 2011);
		}
		return null;
	}
}
