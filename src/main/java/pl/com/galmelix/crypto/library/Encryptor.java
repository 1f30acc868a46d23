/*
 * Carries out the encryption and decryption tasks of a task list with Bouncy Castle CMS. Each
 * SignedInfo is an encryption task: its recipient certificates feed one EnvelopedData generator,
 * and each of its reference items is encrypted into EnvelopedData written to the item's key-info
 * output. Each ReferenceGroup entry is a decryption: the TaskProcessor picks a card key whose
 * certificate is among the entry's recipients, and that private key decrypts the content. Each
 * operation gets a status from the CryptoLibrary; with stopOnError the first failure ends the run,
 * and later operations get no status.
 */
package pl.com.galmelix.crypto.library;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientInformationStore;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.wrappers.EncryptingResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.IssuerAndSerialNumberWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.xml.model.CertificateEntry;
import pl.com.galmelix.xml.model.ReferenceEntry;
import pl.com.galmelix.xml.model.ReferenceGroup;
import pl.com.galmelix.xml.model.ReferenceItem;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignedInfo;

/** Carries out the encryption and decryption tasks of a task list: CMS EnvelopedData for the recipients' certificates, decrypted with the card's key. */
class Encryptor {
	/**
	 * Supplies the key choice, the private key and, through the library, the conversion of results
	 * into statuses.
	 */
	private final TaskProcessor processor;
	private final CryptoLibrary library;

	Encryptor(TaskProcessor processor) {
		this.processor = processor;
		this.library = processor.getLibrary();
	}

	/**
	 * All encryption tasks run before any decryption; when encrypt returns false the decryption
	 * groups are skipped too.
	 */
	void run(SignedContent signedContent, boolean stopOnError) {
		for (SignedInfo task : signedContent.getSignedInfos()) {
			if (!encrypt(task, stopOnError)) {
				return;
			}
		}
		for (ReferenceGroup task : signedContent.getReferenceGroups()) {
			for (ReferenceEntry entry : task.getEntries()) {
				// Entries are decrypted one by one, so a failure marks only its own entry unless
				// stopOnError ends the run.
				try {
					TaskProcessor.writeStatus(entry, library.toResult(decrypt(task, entry), false));
				} catch (Exception e) {
					TaskProcessor.writeStatus(entry, library.toErrorResult(e));
					if (stopOnError) {
						return;
					}
				}
			}
		}
	}

	/** Encrypts every item of the task for its recipients; false when the run stops on an error. */
	private boolean encrypt(SignedInfo task, boolean stopOnError) {
		// One generator per task, so every item of the task is encrypted for the same set of
		// recipients.
		CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		ASN1ObjectIdentifier algorithm;
		try {
			// The task's signature method carries OIDs here: the algorithm is the content
			// encryption algorithm, the transform the key transport algorithm, used with NULL
			// parameters.
			algorithm = new ASN1ObjectIdentifier(task.getSignatureMethod().getAlgorithm().getValue());
			AlgorithmIdentifier transform = new AlgorithmIdentifier(
					new ASN1ObjectIdentifier(task.getSignatureMethod().getTransform().getValue()), DERNull.INSTANCE);
			for (CertificateEntry recipient : task.getObjectList().getEntries()) {
				KeyCertInfo certificate = new KeyCertInfo();
				certificate.setCert(TaskProcessor.readInput(recipient));
				generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(certificate.getX509Certificate(), transform));
			}
		} catch (Exception e) {
			// A bad OID or unreadable certificate fails the whole task; wrapping it alone in a
			// SignedContent lets failAll mark all its operations, and returning !stopOnError
			// continues the run only when errors do not stop it.
			SignedContent failed = new SignedContent();
			failed.getSignedInfos().add(task);
			failAll(failed, e);
			return !stopOnError;
		}
		for (ReferenceItem item : task.getReferenceItems()) {
			try {
				byte[] data = TaskProcessor.readInput(item.getCertificateInfo());
				// A content encryptor is built for each item.
				TaskProcessor.writeResult(item.getKeyInfo(), generator.generate(new CMSProcessableByteArray(data),
						new JceCMSContentEncryptorBuilder(algorithm).build()).getEncoded());
				// A successful encryption reports an empty EncryptingResultWrapper.
				TaskProcessor.writeStatus(item, library.toResult(new EncryptingResultWrapper(), true));
			} catch (Exception e) {
				TaskProcessor.writeStatus(item, library.toErrorResult(e));
				if (stopOnError) {
					return false;
				}
			}
		}
		return true;
	}

	/** Decrypts the entry with the card's key for one of its recipients; result 2 lists the recipients when the card has none. */
	private EncryptingResultWrapper decrypt(ReferenceGroup task, ReferenceEntry entry) throws Exception {
		// The recipients are read first so that the key choice can test each card certificate
		// against them.
		RecipientInformationStore recipients = new CMSEnvelopedData(TaskProcessor.readInput(entry.getKeyInfo())).getRecipientInfos();
		TaskProcessor.Key key = processor.chooseDecryptionKey(task.getSigningCertificate(),
				certificate -> recipients.get(new JceKeyTransRecipientId(certificate)) != null);
		EncryptingResultWrapper result = new EncryptingResultWrapper();
		// No card key matches: result 2 lists the recipients by issuer and serial number,
		// recipients of other kinds are skipped, and no output is written.
		if (key == null) {
			result.setResult(2);
			for (RecipientInformation recipient : recipients.getRecipients()) {
				if (recipient.getRID() instanceof KeyTransRecipientId id) {
					result.getRecipientInfos().add(new IssuerAndSerialNumberWrapper(String.valueOf(id.getIssuer()), id.getSerialNumber()));
				}
			}
			return result;
		}
		// The chosen key passed the same lookup in the predicate.
		RecipientInformation recipient = recipients.get(new JceKeyTransRecipientId(key.info.getX509Certificate()));
		TaskProcessor.writeResult(entry.getOutput(), recipient.getContent(new JceKeyTransEnvelopedRecipient(processor.privateKey(key))));
		return result;
	}

	/** Marks every operation of a task list whose whole run failed. */
	private void failAll(SignedContent failed, Exception e) {
		// Exceptions other than EngineException get 2999, the same code EngineException uses when
		// none is given.
		library.addAllMessages(failed, e.getMessage(), e instanceof EngineException ? ((EngineException) e).getCode() : 2999);
	}
}
