package pl.com.galmelix.crypto.library;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.helper.Utils;
import pl.com.galmelix.crypto.library.json.JsonSettingsReader;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.UrlSource;
import pl.com.galmelix.xml.model.SignedContent;

/**
 * Carries out task lists: without a window or in the main window; writes a status into every
 * operation and returns the task list as XML.
 */
public class TaskProcessor {
	private static TaskProcessor instance;
	/** The obfuscator's switch: it stays null. */
	private static String[] stringCache;

	private final Settings settings;
	private final CryptoLibrary library;
	private boolean libraryMode;
	private String signingCertificate;

	/**
	 * @param configuration the JSON text of a settings file
	 */
	public TaskProcessor(String configuration) throws EngineException {
		Hashtable<String, String> values = JsonSettingsReader.parseSettings(configuration);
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
		signingCertificate = certificate;
	}

	/** Clears the key selection. */
	public void reset() {
		signingCertificate = null;
	}

	/** One self-delimited XML description per signing certificate of the key store. */
	public String[] listCertificates() throws Exception {
		throw new UnsupportedOperationException("not implemented yet");
	}

	/** Carries out the task list without a window and returns it with the statuses written. */
	public SignedContent doTaskListNoWindow(SignedContent signedContent, IPasswordHandler passwordHandler,
			boolean stopOnError) throws EngineException {
		throw new UnsupportedOperationException("not implemented yet");
	}

	/** Carries out the task list in the main window and returns it as XML when the window closes. */
	public String doTaskList(SignedContent signedContent) throws EngineException {
		throw new UnsupportedOperationException("not implemented yet");
	}

	/** Writes a task list for one file to the config URI: a verification task when signed, else a signing task. */
	public static void configureTask(boolean signed, File file, URI config) throws Exception {
		throw new UnsupportedOperationException("not implemented yet");
	}

	/** Deletes a task list file. */
	public void removeTask(URI task) throws Exception {
		if (!new File(task).delete()) {
			throw new EngineException("The task cannot be removed: " + task, 2999);
		}
	}

	/** The text of the resource at the URI. */
	public String getUriContent(URI uri) throws EngineException {
		try {
			return new String(DataReader.readData(uri), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/** Reads a task list from the source, carries it out and returns the result XML. */
	public String processSource(UrlSource source) throws EngineException {
		throw new UnsupportedOperationException("not implemented yet");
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

	Settings getSettings() {
		return settings;
	}

	CryptoLibrary getLibrary() {
		return library;
	}
}
