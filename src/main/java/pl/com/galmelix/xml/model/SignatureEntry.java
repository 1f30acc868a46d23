package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.xml.model.common.GroupId;

/**
 * A verification request: the verification task to make (header), the documents whose signatures
 * it verifies, the options for the signatures found (report values, where their signed data goes,
 * where detached content is) and the verification settings copied onto every signature.
 */
public class SignatureEntry implements VerificationRequest, VerifierData, SigningTask {
	private Header header;
	/**
	 * Documents keep the order in which addDocument was called.
	 */
	private List<Document> document = new ArrayList<>();
	private Options options;
	private OptionGroup attributes;
	private String value;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	@Override
	public Document[] getDocuments() {
		// Each call returns a new array, so changing it does not change the request. It is empty
		// when there are no documents.
		return document.toArray(new Document[0]);
	}

	public ObjectData[] getObjects() {
		return getDocuments();
	}

	public void addDocument(Document document) {
		this.document.add(document);
	}

	@Override
	public Options getOptions() {
		return options;
	}

	/**
	 * This is the same Options object as getOptions, and it is null until setOptions is called.
	 */
	@Override
	public Options getParameters() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	/** @return the verification settings for every signature found, or null */
	public OptionGroup getAttributes() {
		// attributes and value have no setter and are filled by field access when the request is
		// unmarshalled.
		return attributes;
	}

	/** @return the value that dates a report made for the request, or null */
	public String getValue() {
		return value;
	}

	/** The verification task a request makes: its id, type and description. */
	public static class Header {
		private GroupId id;
		private GroupType type;
		private GroupDescription description;

		public Header() {
		}

		/**
		 * Any of the three parts may be null. The no-argument constructor leaves all of them null.
		 */
		public Header(GroupId id, GroupType type, GroupDescription description) {
			this.id = id;
			this.type = type;
			this.description = description;
		}

		public GroupId getId() {
			return id;
		}

		public GroupType getType() {
			return type;
		}

		/** @return the description, or null */
		public GroupDescription getDescription() {
			return description;
		}
	}

	/**
	 * Options for the signatures a request finds: the report values to build (given as one example
	 * value of each kind), where their signed data goes and where the content of detached
	 * signatures is.
	 */
	public static class Options {
		private ElementSet resultSettings;
		private DataOutput dataOutput;
		private OriginInfo origin;

		public ElementSet getResultSettings() {
			return resultSettings;
		}

		public void setResultSettings(ElementSet resultSettings) {
			this.resultSettings = resultSettings;
		}

		public DataOutput getDataOutput() {
			return dataOutput;
		}

		/**
		 * This is the same object as getDataOutput, typed as its OutputSettings superclass.
		 */
		public OutputSettings getOutputSettings() {
			return dataOutput;
		}

		public OriginInfo getOrigin() {
			return origin;
		}
	}
}
