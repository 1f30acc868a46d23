package pl.com.galmelix.crypto.library.wrappers;

/**
 * A signed data reference of a signature: its key (name or URI) and whether the data is inside
 * the signature; as a SignerWrapper it also gives the signer's certificate and signing time.
 */
public class ReferenceWrapper extends SignerWrapper {
	private String dataKey;
	private boolean dataInside;

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public boolean isDataInside() {
		return dataInside;
	}

	public void setDataInside(boolean dataInside) {
		this.dataInside = dataInside;
	}
}
