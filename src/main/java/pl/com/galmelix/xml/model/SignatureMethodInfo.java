package pl.com.galmelix.xml.model;

/** The content-encryption algorithm of an encryption task and its transform. */
public class SignatureMethodInfo {
	private AlgorithmItem algorithm;
	private TransformItem transform;

	public AlgorithmItem getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(AlgorithmItem algorithm) {
		this.algorithm = algorithm;
	}

	public TransformItem getTransform() {
		return transform;
	}

	public void setTransform(TransformItem transform) {
		this.transform = transform;
	}
}
