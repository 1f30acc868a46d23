package pl.com.galmelix.xml.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

import pl.com.galmelix.xml.model.descriptor.DescriptorItem;
import pl.com.galmelix.xml.report.SignedPropertiesElement;

/**
 * One signature of a document to verify: which signature (its element URI), its type, the
 * verification settings, the signed data of a detached signature, where its signed data goes,
 * what was found about it and the messages of its verification (the latest is its result).
 */
public class ObjectProperty implements MessageTarget {
	@XmlAttribute
	private String id;
	@XmlAttribute
	private String namespace;
	private String uri;
	private String method;
	private String date;
	private TextItem type;
	private OptionGroup verification;
	private SignerInfoList references;
	private ResultHolder resultData;
	private LocationElement location;
	private DescriptionElement description;
	private DataReference input;
	private DataReference output;
	private List<MessageElement> note = new ArrayList<>();
	private List<OperationStatus> message = new ArrayList<>();
	private SignedPropertiesElement report;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setId(URI id) {
		this.id = id.toString();
	}

	/** The descriptor of the signature: its id. */
	public DescriptorItem getDescriptor() {
		return new DescriptorItem(id);
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/** The signature element to verify. */
	public void setUri(URI uri) {
		this.uri = uri.toString();
	}

	/** @return the signature element to verify; the id when no element is named */
	public String getValue() {
		return uri != null ? uri : id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(SignatureType type) {
		this.type = type;
	}

	public void setFormat(SignatureFormat format) {
		this.type = format;
	}

	public void setSignatureFormat(SignatureFormat format) {
		this.type = format;
	}

	public void setSignatureType(TextItem type) {
		this.type = type;
	}

	public void setSignatureAlgorithm(SignatureAlgorithm algorithm) {
		this.type = algorithm;
	}

	/** @return the verification settings; new default settings when none are set */
	public OptionGroup getVerification() {
		if (verification == null) {
			verification = new OptionGroup();
		}
		return verification;
	}

	public void setOptionGroup(OptionGroup verification) {
		this.verification = verification;
	}

	public void setPropertyList(PropertyList verification) {
		this.verification = verification;
	}

	public SignerInfoList getSignerInfos() {
		return references;
	}

	public void setSignerInfos(SignerInfoList signerInfos) {
		this.references = signerInfos;
	}

	public void setReferences(SignerInfoList references) {
		this.references = references;
	}

	public void setResult(ResultHolder result) {
		this.resultData = result;
	}

	public void setDigestInfo(DigestInfo digestInfo) {
		this.resultData = digestInfo;
	}

	public void setReferenceInfo(ReferenceInfoHolder referenceInfo) {
		this.resultData = referenceInfo;
	}

	public void setLocation(LocationElement location) {
		this.location = location;
	}

	public void setDescription(DescriptionElement description) {
		this.description = description;
	}

	/** @return the signed data of a detached signature, or null */
	public DataReference getInputData() {
		return input;
	}

	public void setInputData(InputData input) {
		this.input = input;
	}

	public void setDetachedData(DetachedData input) {
		this.input = input;
	}

	/** @return where the signature's signed data goes, or null */
	public DataReference getDataReference() {
		return output;
	}

	public void setDataReference(DataReference output) {
		this.output = output;
	}

	public void setDataNode(DataNode output) {
		this.output = output;
	}

	public void setData(DataInfo output) {
		this.output = output;
	}

	public void setOutputLocation(OutputLocation output) {
		this.output = output;
	}

	public void addMessage(MessageElement note) {
		this.note.add(note);
	}

	@Override
	public void add(OperationStatus message) {
		this.message.add(message);
	}

	/** @return the latest message, i.e. the result of the verification; null before any */
	public ProcessingResult getResult() {
		return message.isEmpty() ? null : message.get(message.size() - 1);
	}

	public void setReport(SignedPropertiesElement report) {
		this.report = report;
	}

	/** Copies the request's verification settings onto the signature. */
	public void apply(OptionGroup attributes) {
		this.verification = attributes.copy();
	}

	/** Copies the request's output settings onto a signature whose signed data has no place yet. */
	public void apply(SignatureEntry.Options parameters) {
		OutputSettings settings = parameters.getOutputSettings();
		if (output != null || settings == null || settings.getMode() == 0) {
			return;
		}
		DataReference reference = new DataReference();
		if (settings.getMode() == 1) {
			reference.setInlineData(new InlineData(""));
		} else {
			reference.setLocation(new Location(settings.getPath()));
		}
		output = reference;
	}
}
