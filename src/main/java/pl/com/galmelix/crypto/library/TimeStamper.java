/*
 * Gets RFC 3161 time stamps from the TSA configured through the library, one HTTP request per
 * stamp. run goes through the entries and refs of every time-stamping task. A ref holds a CMS
 * signature, whose signer infos each get a signature time stamp, and an entry holds a document,
 * which gets a standalone token. refuseStamps runs before the engines: when stamping is off, it
 * marks every operation that would need a stamp as failed and hands on a task list without them.
 * token and stampSignerInfos are static so Signer can stamp PKCS#7-T signatures with them.
 */
package pl.com.galmelix.crypto.library;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.OutputSource;
import pl.com.galmelix.xml.model.ResultItem;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.tree.ElementGroup;
import pl.com.galmelix.xml.model.tree.ElementNode;
import pl.com.galmelix.xml.model.tree.ElementRef;

/** Carries out the time-stamping tasks of a task list: an RFC 3161 token per document, a signature time stamp per signature. */
class TimeStamper {
	private final TaskProcessor processor;

	TimeStamper(TaskProcessor processor) {
		this.processor = processor;
	}

	void run(SignedContent signedContent, boolean stopOnError) {
		for (ElementNode node : nodes(signedContent)) {
			try {
				byte[] input = TaskProcessor.readInput(node.getInput());
				// An ElementRef's input is a CMS to stamp; any other node's input is a document.
				boolean signature = node instanceof ElementRef;
				if (node.getOutput() == null) {
					node.setOutput(new OutputSource());
				}
				// Each node's result goes to its own output, created empty when missing.
				TaskProcessor.writeResult(node.getOutput(), signature ? stampSignerInfos(processor, input) : token(processor, input));
				TaskProcessor.writeSuccess(node, signature ? "timestamp.signature.added" : "timestamp.created");
			} catch (Exception e) {
				// A failed node gets an error status, and with stopOnError the remaining nodes are
				// left untouched.
				TaskProcessor.writeStatus(node, processor.getLibrary().toErrorResult(e));
				if (stopOnError) {
					return;
				}
			}
		}
	}

	/**
	 * With time stamping off in the settings, puts an error on every operation that needs a stamp and
	 * returns the task list without them for the engines; else the task list itself.
	 */
	SignedContent refuseStamps(SignedContent signedContent, SignatureStats stats) {
		// The list is returned unchanged when stamping is on, or when the stats count no
		// signatures, attributes or entries, so no copy is made.
		if (processor.getSettings().getTimeStamping().isEnabled()
				|| stats.getSignatureCount() + stats.getAttributeCount() + stats.getEntryCount() == 0) {
			return signedContent;
		}
		List<ResultItem> refused = new ArrayList<>();
		SignedContent rest = new SignedContent();
		for (SignerInfo task : signedContent.getSigners()) {
			// A task whose type carries a time stamp is refused as a whole: its sign, parallel and
			// counter-sign operations all get the error.
			if (SignatureType.getFromName(task.getType() == null ? null : task.getType().getName()).hasTimestamp()) {
				refused.addAll(List.of(task.getCertificates()));
				refused.addAll(List.of(task.getParallelOperations()));
				refused.addAll(List.of(task.getValueRefs()));
			} else {
				rest.addTask(task);
			}
		}
		// Every time-stamping node is refused too. rest never receives element groups or entries,
		// so none of them are passed on.
		refused.addAll(nodes(signedContent));
		// Code 2022 marks operations refused because stamping is disabled.
		EngineException error = new EngineException(MessageManagerLib.getMessage("timestamp.disabled"), 2022);
		refused.forEach(item -> TaskProcessor.writeStatus(item, processor.getLibrary().toErrorResult(error)));
		// Object groups, signed infos and reference groups need no stamp, so they pass through as
		// the same objects.
		for (ObjectGroup task : signedContent.getObjectGroups()) {
			rest.addObjectGroup(task);
		}
		rest.getSignedInfos().addAll(signedContent.getSignedInfos());
		rest.getReferenceGroups().addAll(signedContent.getReferenceGroups());
		return rest;
	}

	/** The documents and signatures of the time-stamping tasks. */
	private static List<ElementNode> nodes(SignedContent signedContent) {
		// Element groups come before entries, and each task's entries before its refs. This is the
		// order in which run writes results.
		List<ElementGroup> tasks = new ArrayList<>(List.of(signedContent.getElementGroups()));
		tasks.addAll(List.of(signedContent.getEntries()));
		List<ElementNode> nodes = new ArrayList<>();
		for (ElementGroup task : tasks) {
			nodes.addAll(List.of(task.getEntries()));
			nodes.addAll(List.of(task.getRefs()));
		}
		return nodes;
	}

	/** The DER of an RFC 3161 time-stamp token over the SHA-256 of the data, from the TSA of the settings. */
	static byte[] token(TaskProcessor processor, byte[] data) throws Exception {
		// A fresh properties object is filled in by the library each time, so a settings change
		// applies to the next stamp.
		VerifyingProperties properties = new VerifyingProperties();
		processor.getLibrary().configureTimeStamping(properties, null);
		String url = properties.getTimeStampingProperties().getUrl();
		TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
		// Requesting the certificate makes the TSA put its signing certificate in the token.
		generator.setCertReq(true);
		TimeStampRequest request = generator.generate(TSPAlgorithms.SHA256,
				MessageDigest.getInstance("SHA-256").digest(data), new BigInteger(64, new SecureRandom()));
		HttpURLConnection connection;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/timestamp-query");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request.getEncoded());
			}
		} catch (IOException e) {
			throw new EngineException(MessageManagerLib.getMessage("tsa.unreachable") + ": " + url, 2020);
		}
		TimeStampResponse response = new TimeStampResponse(connection.getInputStream().readAllBytes());
		try {
			// validate checks, among other things, that the response matches the request's hash
			// and nonce. A mismatch gets code 2021.
			response.validate(request);
		} catch (TSPException e) {
			throw new EngineException(MessageManagerLib.getMessage("tsa.response.invalid") + ": " + e.getMessage(), 2021);
		}
		// A rejected request has no token, so its status string is shown instead.
		if (response.getTimeStampToken() == null) {
			throw new EngineException(MessageManagerLib.getMessage("tsa.response.invalid") + ": " + response.getStatusString(), 2021);
		}
		return response.getTimeStampToken().getEncoded();
	}

	/** The CMS with a signature time stamp (unsigned attribute) over the signature value of every SignerInfo. */
	static byte[] stampSignerInfos(TaskProcessor processor, byte[] cms) throws Exception {
		CMSSignedData signed = new CMSSignedData(cms);
		List<SignerInformation> stamped = new ArrayList<>();
		for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
			AttributeTable unsigned = signer.getUnsignedAttributes();
			// The token covers the signer's signature value bytes, and existing unsigned
			// attributes are kept. A signer already stamped gains one more time-stamp attribute.
			unsigned = (unsigned == null ? new AttributeTable(new ASN1EncodableVector()) : unsigned).add(
					PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, ContentInfo.getInstance(token(processor, signer.getSignature())));
			// replaceUnsignedAttributes returns a new signer, so the stamped ones are collected
			// and swapped in together.
			stamped.add(SignerInformation.replaceUnsignedAttributes(signer, unsigned));
		}
		// replaceSigners keeps the content and certificates of the CMS. A CMS with three signers
		// costs three TSA requests.
		return CMSSignedData.replaceSigners(signed, new SignerInformationStore(stamped)).getEncoded();
	}
}
