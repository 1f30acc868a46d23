/*
 * Holds one signing task's settings and three operation lists. Each add method appends in call
 * order, and each array getter returns a fresh array in that order, so editing a returned array
 * leaves the task unchanged. Of the settings, only the method and the detached flag are read back
 * here; algorithm, manifest and description have setters only.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.xml.model.encryption.TimeRef;
import pl.com.galmelix.xml.model.keyinfo.ValueRef;

/**
 * A signing task: the signature method, whether the signature is detached, and its sign,
 * parallel-signature and counter-signature operations.
 */
public class SignerInfo {
	private TextItem method;
	private FlagItem detached;
	private Algorithm algorithm;
	private Manifest manifest;
	private ItemDescription description;
	private List<CertificateRef> signOperation = new ArrayList<>();
	private List<TimeRef> parallelOperation = new ArrayList<>();
	private List<ValueRef> counterOperation = new ArrayList<>();

	/**
	 * Returns the value stored by setMethod, despite the different name.
	 */
	public TextItem getType() {
		return method;
	}

	public void setMethod(TextItem method) {
		this.method = method;
	}

	/**
	 * False when no flag was set, so a missing flag counts as not detached.
	 */
	public boolean isDetached() {
		return detached != null && detached.isValue();
	}

	public void setDetached(FlagItem detached) {
		this.detached = detached;
	}

	public void setAlgorithm(Algorithm algorithm) {
		this.algorithm = algorithm;
	}

	public void setManifest(Manifest manifest) {
		this.manifest = manifest;
	}

	public void setDescription(ItemDescription description) {
		this.description = description;
	}

	public void addSignOperation(CertificateRef operation) {
		signOperation.add(operation);
	}

	public void addParallelOperation(TimeRef operation) {
		parallelOperation.add(operation);
	}

	public void addCounterOperation(ValueRef operation) {
		counterOperation.add(operation);
	}

	public CertificateRef[] getCertificates() {
		return signOperation.toArray(new CertificateRef[0]);
	}

	public TimeRef[] getParallelOperations() {
		return parallelOperation.toArray(new TimeRef[0]);
	}

	public ValueRef[] getValueRefs() {
		return counterOperation.toArray(new ValueRef[0]);
	}

}
