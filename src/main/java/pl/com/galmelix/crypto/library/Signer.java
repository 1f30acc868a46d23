/*
 * Signs with one key chosen for the whole run and records each operation's outcome on the
 * operation itself. run asks the TaskProcessor for the key once, then goes through each signer
 * task's sign, parallel-signature and counter-signature operations, sending each through perform,
 * which writes either the result bytes and a success status or an error status. Plain and parallel
 * CMS are built here with Bouncy Castle, XAdES levels go to XadesSigner, and PKCS#7-T stamps its
 * signer infos through TimeStamper afterwards. With stopOnError, the first failed operation ends
 * the run and later operations get no status.
 */
package pl.com.galmelix.crypto.library;

import java.io.File;
import java.net.URI;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.CollectionStore;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.DocumentWithSignature;
import pl.com.galmelix.xml.model.InputSource;
import pl.com.galmelix.xml.model.KeyInfoBase;
import pl.com.galmelix.xml.model.OutputSource;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.TextItem;
import pl.com.galmelix.xml.model.encryption.TimeRef;
import pl.com.galmelix.xml.model.keyinfo.ValueRef;

/** Carries out the signing tasks of a task list: sign, parallel-signature and counter-signature operations. */
class Signer {
	private final TaskProcessor processor;

	Signer(TaskProcessor processor) {
		this.processor = processor;
	}

	void run(SignedContent signedContent, boolean stopOnError) {
		SignerInfo[] tasks = signedContent.getSigners();
		// With no signer tasks, returning here means no key is chosen, so the user is not asked
		// for one.
		if (tasks.length == 0) {
			return;
		}
		CryptoLibrary library = processor.getLibrary();
		TaskProcessor.Key key;
		try {
			// If choosing fails, every task gets the message, with the EngineException's own code
			// or 2999 for any other exception.
			key = processor.chooseKey();
		} catch (Exception e) {
			library.addMessagesToSections(tasks, e.getMessage(), e instanceof EngineException ? ((EngineException) e).getCode() : 2999);
			return;
		}
		// The library's enabled flag carries whether the key can sign. When it cannot, the flag is
		// set back to true before returning so it does not stay off.
		library.setEnabled(key.canSign());
		// The key's information is added to the tasks whether or not the key can sign.
		library.addMessagesToSections(key.info, tasks);
		if (!library.getEnabled()) {
			library.setEnabled(true);
			return;
		}
		for (SignerInfo task : tasks) {
			for (CertificateRef operation : task.getCertificates()) {
				// perform writes the result into the operation's output, so a sign operation
				// without one gets an empty output here.
				if (operation.getOutput() == null) {
					operation.setOutput(new OutputSource());
				}
				// Within a task the order is sign, then parallel, then counter-sign. A false
				// result from perform only stops the run when stopOnError is set.
				if (!perform(operation, () -> sign(task, operation, key)) && stopOnError) {
					return;
				}
			}
			for (TimeRef operation : task.getParallelOperations()) {
				if (!perform(operation, () -> parallel(task, operation, key)) && stopOnError) {
					return;
				}
			}
			for (ValueRef operation : task.getValueRefs()) {
				if (!perform(operation, () -> counterSign(task, operation, key)) && stopOnError) {
					return;
				}
			}
		}
	}

	/** Writes the operation's result and its status; false when it failed. */
	private boolean perform(KeyInfoBase operation, Callable<byte[]> work) {
		try {
			// work runs inside the try, so a failure in reading input, signing or reaching the TSA
			// becomes an error status rather than an exception. Success is written only after the
			// result.
			TaskProcessor.writeResult(operation.getOutput(), work.call());
			TaskProcessor.writeSuccess(operation, "signature.created");
			return true;
		} catch (Exception e) {
			TaskProcessor.writeStatus(operation, processor.getLibrary().toErrorResult(e));
			return false;
		}
	}

	/** A CMS SignedData over the operation's input, attached or detached as the task says. */
	private byte[] sign(SignerInfo task, KeyInfoBase operation, TaskProcessor.Key key) throws Exception {
		// A missing task type gives null, then UNKNOWN. UNKNOWN is neither a XAdES level nor
		// PKCS#7, so it ends in the unsupported error.
		SignatureType type = SignatureType.getFromName(task.getType() == null ? null : task.getType().getName());
		if (XadesSigner.LEVELS.contains(type)) {
			return signXades(task, operation, key, type);
		}
		if (!type.isPKCS7()) {
			throw unsupported(type);
		}
		byte[] data = TaskProcessor.readInput(operation.getInput());
		CMSSignedDataGenerator generator = generator(key, contentName(operation.getInput()));
		// The second argument is whether to encapsulate: a detached signature leaves the data out
		// of the CMS.
		byte[] cms = generator.generate(new CMSProcessableByteArray(data), !task.isDetached()).getEncoded();
		// Stamping must follow generation because the time stamp covers each finished signature
		// value.
		return type == SignatureType.PKCS7_T ? TimeStamper.stampSignerInfos(processor, cms) : cms;
	}

	/** A CMS generator with the key's signer and certificates. */
	private CMSSignedDataGenerator generator(TaskProcessor.Key key) throws Exception {
		return generator(key, null);
	}

	/**
	 * A CMS generator with the key's signer and certificates; a content name goes into the signer's content hints,
	 * where a verifier finds the file of a detached signature's data beside the signature.
	 */
	private CMSSignedDataGenerator generator(TaskProcessor.Key key, String contentName) throws Exception {
		// The private key comes from the processor for every generator, so each sign or parallel
		// operation fetches it again.
		PrivateKey privateKey = processor.privateKey(key);
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build());
		if (contentName != null) {
			// The content-hint signed attribute is added only when a name is given. That happens
			// only for sign, because parallel uses the overload without a name.
			builder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(new Attribute(
					PKCSObjectIdentifiers.id_aa_contentHint, new DERSet(new ContentHints(CMSObjectIdentifiers.data,
							new DERUTF8String(contentName)))))));
		}
		// The algorithm follows the private key, and the signer is identified by the key's own
		// X.509 certificate.
		generator.addSignerInfoGenerator(builder
				.build(new JcaContentSignerBuilder(signatureAlgorithm(privateKey)).build(privateKey), key.info.getX509Certificate()));
		// The whole chain is embedded so a verifier can build the path from the CMS alone.
		generator.addCertificates(new JcaCertStore(Arrays.asList(key.chain)));
		return generator;
	}

	/** The file name of an input given by its file URI, else null. */
	private static String contentName(CertificateData input) throws Exception {
		// Only file URIs give a name. For example, file:/data/report.pdf gives report.pdf; an http
		// URI or a missing identifier gives null.
		URI uri = input == null || input.getIdentifier() == null ? null : input.getIdentifier().getUri();
		return uri == null || !"file".equals(uri.getScheme()) ? null : new File(uri).getName();
	}

	/** A XAdES signature of the operation's input: enveloping, or detached referencing the input's URI. */
	private byte[] signXades(SignerInfo task, KeyInfoBase operation, TaskProcessor.Key key, SignatureType type) throws Exception {
		// The input's URI is passed so a detached XAdES signature can reference it. It is null
		// when the input has no identifier.
		InputSource source = operation.getInput() == null ? null : operation.getInput().getIdentifier();
		return new XadesSigner(processor, key, processor.privateKey(key)).sign(TaskProcessor.readInput(operation.getInput()),
				source == null ? null : source.getUri(), task.isDetached(), type);
	}

	/**
	 * One more signer ("PKCS#7-T": with a signature time stamp) in the document's existing CMS, certificates
	 * merged; a new CMS when there is none.
	 */
	private byte[] parallel(SignerInfo task, TimeRef operation, TaskProcessor.Key key) throws Exception {
		// The method may come from the operation's output rather than the task, so one task can
		// mix methods.
		SignatureType type = type(task, operation);
		if (!type.isPKCS7()) {
			throw unsupported(type);
		}
		CMSProcessableByteArray data = new CMSProcessableByteArray(TaskProcessor.readInput(operation.getInput()));
		// The new signature is first made alone, with the same data and attachment choice as the
		// final result.
		byte[] cms = generator(key).generate(data, !task.isDetached()).getEncoded();
		if (type == SignatureType.PKCS7_T) {
			cms = TimeStamper.stampSignerInfos(processor, cms);
		}
		// Without an existing signature container, the new CMS is the result as it is.
		DocumentWithSignature document = operation.getTimeData().getSignatureContainer();
		if (document == null) {
			return cms;
		}
		CMSSignedData added = new CMSSignedData(cms);
		CMSSignedData existing = SignatureHelper.readSignedData(TaskProcessor.readInput(document.getSignatureValue()));
		// The set keeps the existing certificates first and drops a certificate that appears in
		// both structures.
		Set<X509CertificateHolder> certificates = new LinkedHashSet<>(existing.getCertificates().getMatches(null));
		certificates.addAll(added.getCertificates().getMatches(null));
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// Existing signer infos are copied unchanged. They only stay valid if this operation's
		// input is the same content they signed.
		generator.addSigners(existing.getSignerInfos());
		generator.addSigners(added.getSignerInfos());
		generator.addCertificates(new CollectionStore<>(certificates));
		// The data is given again so that an attached result carries the content. A detached
		// result omits it.
		return generator.generate(data, !task.isDetached()).getEncoded();
	}

	/** The XAdES file of the input's URI with a counter-signature of the signature its fragment names. */
	private byte[] counterSign(SignerInfo task, ValueRef operation, TaskProcessor.Key key) throws Exception {
		SignatureType type = type(task, operation);
		if (!XadesSigner.LEVELS.contains(type)) {
			throw unsupported(type);
		}
		// The URI's fragment names the signature to counter-sign, and the rest of the URI names
		// the document.
		URI uri = operation.getInput() == null || operation.getInput().getIdentifier() == null ? null
				: operation.getInput().getIdentifier().getUri();
		// Rebuilding the URI with a null fragment reads the whole document. Without a URI, the
		// input's own bytes are used and no fragment is passed.
		byte[] xml = uri == null ? TaskProcessor.readInput(operation.getInput())
				: DataReader.readData(new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null));
		return new XadesSigner(processor, key, processor.privateKey(key)).counterSign(xml, uri == null ? null : uri.getFragment(), type);
	}

	/** The operation's signature method: its output's method name, else the task's. */
	private static SignatureType type(SignerInfo task, KeyInfoBase operation) {
		TextItem method = operation.getOutput() != null && operation.getOutput().getType() != null
				? operation.getOutput().getType() : task.getType();
		return SignatureType.getFromName(method == null ? null : method.getName());
	}

	private static EngineException unsupported(SignatureType type) {
		// Code 2999 is the same general code run uses for a failed key choice.
		return new EngineException(MessageManagerLib.getMessage("signature.method.unsupported") + ": " + type.getName(), 2999);
	}

	static String signatureAlgorithm(PrivateKey key) {
		// An "EC" key gives ECDSA and every other key algorithm gives RSA, both with SHA-256.
		return key.getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA";
	}
}
