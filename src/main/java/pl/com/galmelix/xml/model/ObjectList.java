package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

/** The recipients' certificates of an encryption task. */
public class ObjectList {
	private List<CertificateEntry> certificate = new ArrayList<>();

	public List<CertificateEntry> getEntries() {
		return certificate;
	}
}
