package pl.com.galmelix.crypto.library;

import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.xml.model.Algorithm;
import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.ContentReference;
import pl.com.galmelix.xml.model.ContentTypes;
import pl.com.galmelix.xml.model.EntryData;
import pl.com.galmelix.xml.model.EntryProperties;
import pl.com.galmelix.xml.model.ItemDescription;
import pl.com.galmelix.xml.model.ItemInfo;
import pl.com.galmelix.xml.model.LibraryEntry;
import pl.com.galmelix.xml.model.Manifest;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;

public class CryptoLibrary {

	// ----------------------------------------------------------------------------

	private boolean active;

	private Settings settings = null;
	private boolean enabled = true;
	private boolean checkRevocation = true;

	// ----------------------------------------------------------------------------

	/**
	 * Adds a signer info element for each library entry to the signed content.
	 *
	 * @param libraryEntries -
	 *                       array of library entries
	 */
	void buildLibraryEntries(SignedContent signedContent, LibraryEntry libraryEntries[]) throws Exception {
		for (int i = 0; i < libraryEntries.length; i++) {
			LibraryEntry libraryEntry = libraryEntries[i];

			// Retrieve the entry data
			EntryData entryData = libraryEntry.getEntryData();

			String appKey;

			// Create signerInfo element
			SignerInfo signerInfo = new SignerInfo();
			// Create manifest element
			Manifest manifest = new Manifest();
			// Create description element
			ItemDescription description = new ItemDescription();

			// Copy the manifest name, or use the default one
			if (entryData.getManifest() != null) {
				manifest.setName(entryData.getManifest().getName());
			} else {
				appKey = messageKeys[29];
				manifest.setName(appKey);
			}

			if (entryData.getDescription().getValue().equals(messageKeys[76])) {
				// Set description name
				appKey = messageKeys[58];
				description.setValue(appKey);
				manifest.setIncludeAll(true);

				Algorithm algorithmIdentitifer = new Algorithm();
				appKey = messageKeys[37];
				algorithmIdentitifer.setName(appKey);
				signerInfo.setAlgorithm(algorithmIdentitifer);
			} else {
				description.setValue(entryData.getDescription().getValue());
			}

			// Add manifest element
			signerInfo.setManifest(manifest);
			// Add description element
			signerInfo.setDescription(description);

			// Retrieve the entry properties
			EntryProperties properties = libraryEntry.getProperties();

			// Retrieve the certificates
			CertificateData certificates[] = libraryEntry.getCertificates();

			// Process the certificates
			for (int j = 0; j < certificates.length; j++) {
				// Retrieve the certificate data
				CertificateData certificateData = certificates[j];
				// Create certificate reference element
				CertificateRef certificateReference = new CertificateRef();
				// Assign a new id
				certificateReference.setId(pl.com.galmelix.xml.IdGenerator.nextId());

				// Add certificate reference element to signer info
				signerInfo.getReferences().add(certificateReference);

				// Set the referenced certificate data
				certificateReference.setTarget(certificateData);

				// Create content element
				pl.com.galmelix.xml.model.ReferenceContent content = new pl.com.galmelix.xml.model.ReferenceContent();

				// Add content element
				certificateReference.setContent(content);
				if (certificateData.getItemInfo() != null) {
					// Inline data: the content gets an empty item info element
					content.setItemInfo(new ItemInfo());
				} else {
					// Choose the file name suffix
					String certificateName = null;
					boolean stop = false;

					// XML
					// Check if the entry description denotes an XML file
					stop = ContentTypes.isXml(entryData.getDescription().getValue());
					if (stop) {
						certificateName = messageKeys[10];
					}
					// HTML
					// Check if the entry description denotes an HTML file
					if (!stop) {
						stop = ContentTypes.isHtml(entryData.getDescription().getValue());
						if (stop) {
							certificateName = messageKeys[68];
						}
					}
					// TXT
					// Check if the entry description denotes a text file
					if (!stop) {
						stop = ContentTypes.isText(entryData.getDescription().getValue());
						if (stop) {
							certificateName = messageKeys[19];
						}
					}
					// PDF
					// Check if the entry description denotes a PDF file
					if (!stop) {
						stop = ContentTypes.isPdf(entryData.getDescription().getValue());
						if (stop) {
							certificateName = messageKeys[61];
						}
					}
					// Other descriptions compared by value
					if (!stop) {
						stop = entryData.getDescription().getValue().equalsIgnoreCase(messageKeys[77]);
						if (stop) {
							certificateName = messageKeys[20];
						}
					}
					if (!stop) {
						stop = entryData.getDescription().getValue().equalsIgnoreCase(messageKeys[79]);
						if (stop) {
							certificateName = messageKeys[41];
						}
					}
					if (!stop) {
						stop = entryData.getDescription().getValue().equalsIgnoreCase(messageKeys[46]);
						if (stop) {
							certificateName = messageKeys[3];
						}
					}
					// Default suffix
					if (!stop) {
						certificateName = messageKeys[39];
					}

					String fileName;

					// Strip the path and the fragment from the source name
					String value = certificateData.getSource().getValue();
					if (value.lastIndexOf("/") >= 0) {
						value = value.substring(value.lastIndexOf("/") + 1, value.length());
					}
					int sharpPosition = value.lastIndexOf("#");
					if (sharpPosition > 0) {
						value = value.substring(0, value.lastIndexOf("#"));
					}
					// Replace the extension for this suffix
					if (certificateName.equals(messageKeys[87])) {
						value = value.substring(0, value.lastIndexOf(".")) + messageKeys[82];
					}

					// Create certificate name
					if (entryData.getLocation() != null) {
						fileName = pl.com.galmelix.crypto.common.utils.StringUtils.withSeparator(entryData.getLocation().getValue())
								+ value + certificateName;
					} else {
						String directory = pl.com.galmelix.crypto.common.utils.StringUtils
								.parentPath(certificateData.getSource().getValue());
						fileName = directory + value + certificateName;
					}

					// Create certificate content element

					ContentReference cerificateContent = new ContentReference();
					cerificateContent.setFileName(fileName);
					content.setReference(cerificateContent);
				}

				// Add properties
				certificateReference.setProperties(properties);
			}

			signedContent.getSignerInfos().add(signerInfo);
		}
	}

	// ----------------------------------------------------------------------------

	private static final String messageKeys[];

}
