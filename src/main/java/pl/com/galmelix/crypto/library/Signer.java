package pl.com.galmelix.crypto.library;

import java.security.PrivateKey;
import java.util.Arrays;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.KeyInfoBase;
import pl.com.galmelix.xml.model.OutputSource;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;

/** Carries out the signing tasks of a task list: sign, parallel-signature and counter-signature operations. */
class Signer {
	private final TaskProcessor processor;

	Signer(TaskProcessor processor) {
		this.processor = processor;
	}

	void run(SignedContent signedContent, boolean stopOnError) {
		SignerInfo[] tasks = signedContent.getSigners();
		if (tasks.length == 0) {
			return;
		}
		CryptoLibrary library = processor.getLibrary();
		TaskProcessor.Key key;
		try {
			key = processor.chooseKey();
		} catch (Exception e) {
			library.addMessagesToSections(tasks, e.getMessage(), e instanceof EngineException ? ((EngineException) e).getCode() : 2999);
			return;
		}
		library.setEnabled(key.canSign());
		library.addMessagesToSections(key.info, tasks);
		if (!library.getEnabled()) {
			library.setEnabled(true);
			return;
		}
		for (SignerInfo task : tasks) {
			for (CertificateRef operation : task.getSignOperations()) {
				try {
					byte[] signature = sign(task, operation, key);
					if (operation.getOutput() == null) {
						operation.setOutput(new OutputSource());
					}
					TaskProcessor.writeResult(operation.getOutput(), signature);
					TaskProcessor.writeSuccess(operation, "signature.created");
				} catch (Exception e) {
					TaskProcessor.writeStatus(operation, library.toErrorResult(e));
					if (stopOnError) {
						return;
					}
				}
			}
		}
	}

	/** A CMS SignedData over the operation's input, attached or detached as the task says. */
	private byte[] sign(SignerInfo task, KeyInfoBase operation, TaskProcessor.Key key) throws Exception {
		SignatureType type = SignatureType.getFromName(task.getType() == null ? null : task.getType().getName());
		if (type != SignatureType.PKCS7) {
			throw new EngineException(MessageManagerLib.getMessage("signature.method.unsupported") + ": " + type.getName(), 2999);
		}
		byte[] data = TaskProcessor.readInput(operation.getInput());
		PrivateKey privateKey = processor.privateKey(key);
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder(signatureAlgorithm(privateKey)).build(privateKey), key.info.getX509Certificate()));
		generator.addCertificates(new JcaCertStore(Arrays.asList(key.chain)));
		return generator.generate(new CMSProcessableByteArray(data), !task.isDetached()).getEncoded();
	}

	static String signatureAlgorithm(PrivateKey key) {
		return key.getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA";
	}
}
