/*
 * Verifies each listed signature of each document in a task list and records the outcome on that
 * signature's property. run builds the signature tree of every object item once, from its URL or
 * else its inline data, and find locates each property's signature in that tree. verify picks the
 * signed data: the input data first, then an existing local file named by the output, then a file
 * beside a detached CMS signature. It then runs SignatureVerifier, writes the status and report,
 * and stores the content found in the output file or in the task list. Any failure becomes an
 * error result through write.
 */
package pl.com.galmelix.crypto.library;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;

import org.mozilla.jss.c.w;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.util.Tupple;
import pl.com.galmelix.xml.model.BinaryData;
import pl.com.galmelix.xml.model.DataReference;
import pl.com.galmelix.xml.model.InfoElement;
import pl.com.galmelix.xml.model.NameAttribute;
import pl.com.galmelix.xml.model.ObjectData;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.ObjectProperty;
import pl.com.galmelix.xml.model.OperationStatus;
import pl.com.galmelix.xml.model.ResultStatus;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.report.FaultInfo;
import pl.com.galmelix.xml.report.ResultInfo;
import pl.com.galmelix.xml.report.VerificationStatus;
import pl.com.galmelix.xml.signing.SigningPropertyInfo;

/**
 * Carries out the verification tasks of a task list: each signature of each document gets its status, detail
 * and report. The signed data of a detached signature is the signature's input data, else the file its output
 * names; the signed data found goes to the output (a file, or data in the task list).
 */
class Verifier {
	/**
	 * Source of the library facade and of the settings whose local store each SignatureVerifier
	 * uses.
	 */
	private final TaskProcessor processor;

	Verifier(TaskProcessor processor) {
		this.processor = processor;
	}

	void run(SignedContent signedContent, boolean stopOnError) {
		CryptoLibrary library = processor.getLibrary();
		for (ObjectGroup group : signedContent.getObjectGroups()) {
			for (ObjectItem item : group.getObjectItems()) {
				// A failure to build the tree is kept, not thrown, so that every property of the
				// item still gets its own error result below.
				SignatureWrapper[] signatures = null;
				Exception failure = null;
				try {
					ObjectData document = item.getObjectData();
					// A URL, when present, is used instead of the inline reference data.
					signatures = document.getUrl() != null ? SignatureHelper.getSignatureTree(document.getUrl().getUri())
							: SignatureHelper.getSignatureTree(document.getReference().getData());
				} catch (Exception e) {
					failure = e;
				}
				for (ObjectProperty property : item.getProperties()) {
					try {
						if (failure != null) {
							// Rethrown so that the tree failure is recorded once per property,
							// through the same path as verification errors.
							throw failure;
						}
						verify(library, property, find(signatures, property.getValue()));
					} catch (Exception e) {
						// With stopOnError the whole run returns, so later properties, items and
						// groups get no result at all.
						write(property, library.toErrorResult(e));
						if (stopOnError) {
							return;
						}
					}
				}
			}
		}
	}

	/** The signature of that element (an XML signature's Id may come without its "#"), or null. */
	private static SignatureWrapper find(SignatureWrapper[] signatures, String element) {
		// Depth-first search in array order, checking a signature before its children, so the
		// first match wins. For example, element "S1" matches a signature named "#S1".
		for (SignatureWrapper signature : signatures) {
			String name = signature.getSignatureElement();
			SignatureWrapper found = name.equals(element) || name.equals("#" + element) ? signature
					: find(signature.getChilds(), element);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void verify(CryptoLibrary library, ObjectProperty property, SignatureWrapper signature) throws Exception {
		// No matching signature in the tree gives an EngineException with code 2999, which run
		// records as an error result.
		if (signature == null) {
			throw new EngineException(MessageFormat.format(MessageManagerLib.getMessage("verify.signature.missing"),
					property.getValue()), 2999);
		}
		VerifyingProperties times = new VerifyingProperties();
		// applyTimeStamp fills times from the property. Its verifying date is then passed to the
		// verifier.
		library.applyTimeStamp(property, times, null);
		DataReference output = property.getDataReference();
		// The output's input source URI. It is null when there is no output or the output has no
		// input source.
		URI target = output == null || output.getInputSource() == null ? null : output.getInputSource().getUri();
		byte[] data = read(property.getInputData());
		// A target counts as signed data only if no input data was given and it is an existing
		// local file. fromTarget also stops the content from being written back over that file
		// below.
		boolean fromTarget = data == null && target != null && "file".equals(target.getScheme()) && new File(target).isFile();
		if (fromTarget) {
			data = DataReader.readData(target);
		} else if (data == null) {
			// Last resort; it may still leave data null.
			data = besideSignature(signature);
		}
		SignatureVerifier verifier = new SignatureVerifier(processor.getSettings().getLocalStore());
		VerifyingResultWrapper result = verifier.verify(signature, data, times.getVerifyingDate(),
				property.getVerification().getTimeSettings().getMode() == 2);
		Tupple<VerificationStatus, ResultInfo> status = library.resolveStatus(verifier.getAdapter(), result);
		SigningPropertyInfo properties = new SigningPropertyInfo();
		properties.setDetails(signature.getSignatureType().getName());
		properties.setCommitmentType(result.getCommitmentType());
		// The status code and the fault count are strings parsed with Integer.parseInt. A
		// non-numeric value throws here, and run records it as an error result.
		property.setReport(library.buildSignedProperties(properties, result, new Tupple<>(
				new ResultStatus(status.getValue1().getName(), Integer.parseInt(status.getValue1().getCode())),
				new FaultInfo(status.getValue2().getDescription(), Integer.parseInt(status.getValue2().getCount())))));
		write(property, status);
		byte[] content = verifier.getContent();
		// Content is written only when the verifier extracted some and it did not come from the
		// target file.
		if (output != null && content != null && !fromTarget) {
			if (target != null) {
				// A URI without a scheme is taken as a plain path, because Paths.get(URI) needs a
				// scheme.
				Files.write(target.getScheme() == null ? Paths.get(target.getPath()) : Paths.get(target), content);
			} else {
				// With no target, the content is put into the task list as binary data.
				output.setBinaryData(new BinaryData(content));
			}
		}
	}

	/**
	 * The data of a detached CMS signature read from a file: the file its content hints name, beside the
	 * signature's file; null when there is none.
	 */
	private static byte[] besideSignature(SignatureWrapper signature) throws Exception {
		w signer = signature.getSignerInfo();
		URI file = signature.getSignatureFile();
		// Returns null unless the signature has signer data whose signed data carries no content
		// of its own, and the signature came from a file URI.
		if (signer == null || signer.getSignedData() == null || signer.getSignedData().getSignedContent() != null
				|| file == null || !"file".equals(file.getScheme())) {
			return null;
		}
		String name = SignerInfoUtils.getContentName(signer);
		// Only the last name of the content hint is kept. For example, a hint of "a/b/doc.pdf"
		// next to /x/sig.p7s gives /x/doc.pdf.
		File data = name == null ? null : new File(new File(file).getParentFile(), new File(name).getName());
		return data != null && data.isFile() ? Files.readAllBytes(data.toPath()) : null;
	}

	private static byte[] read(DataReference reference) throws Exception {
		// Binary data takes precedence over the input source. With neither present, the result is
		// null.
		if (reference == null || reference.getBinaryData() != null) {
			return reference == null ? null : reference.getBinaryData().getData();
		}
		return reference.getInputSource() == null ? null : DataReader.readData(reference.getInputSource().getUri());
	}

	/** Adds a message with the status and its detail to the signature. */
	private static void write(ObjectProperty property, Tupple<? extends NameAttribute, ? extends InfoElement> result) {
		OperationStatus message = new OperationStatus();
		// The status goes first and its detail second, in the same order for success and error
		// results.
		message.add(result.getValue1());
		message.add(result.getValue2());
		property.add(message);
	}
}
