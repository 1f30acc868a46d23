package pl.com.galmelix.crypto.library.properties;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PublicProvider;

/**
 * How to get RFC 3161 time stamps: the TSA URL, whether it needs authorisation (the certificate of
 * the key that authorises), and the provider to use.
 */
public class TimeStampingProperties {

	private String url;
	private boolean authorisation;
	private KeyCertInfo keyCertInfo;
	private PublicProvider publicProvider;

	public TimeStampingProperties(String url, boolean authorisation) {
		this.url = url;
		this.authorisation = authorisation;
	}

	public String getUrl() {
		return url;
	}

	public boolean isAuthorisation() {
		return authorisation;
	}

	public void setKeyCertInfo(KeyCertInfo keyCertInfo) {
		this.keyCertInfo = keyCertInfo;
	}

	public void setPublicProvider(PublicProvider publicProvider) {
		this.publicProvider = publicProvider;
	}
}
