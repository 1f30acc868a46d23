package pl.com.galmelix.crypto.library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import pl.com.galmelix.crypto.common.utils.ReferenceUtils;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.common.utils.StringUtils;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.pkcs7.Pkcs7Container;
import pl.com.galmelix.utils.UtilsFactory;
import pl.com.galmelix.xml.XmlDates;
import pl.com.galmelix.xml.XmlStreams;
import pl.com.galmelix.xml.model.DataInfo;
import pl.com.galmelix.xml.model.DataOutput;
import pl.com.galmelix.xml.model.DetachedData;
import pl.com.galmelix.xml.model.Digest;
import pl.com.galmelix.xml.model.DigestInfo;
import pl.com.galmelix.xml.model.Document;
import pl.com.galmelix.xml.model.InlineData;
import pl.com.galmelix.xml.model.Location;
import pl.com.galmelix.xml.model.PropertyReference;
import pl.com.galmelix.xml.model.Reference;
import pl.com.galmelix.xml.model.References;
import pl.com.galmelix.xml.model.SignatureDescription;
import pl.com.galmelix.xml.model.SignatureType;
import pl.com.galmelix.xml.model.VerificationRequest;
import pl.com.galmelix.xml.model.VerificationResult;
import pl.com.galmelix.xml.signature.XmlSignature;
import pl.com.galmelix.xml.util.XmlSignatures;

public class CryptoLibrary
{
	private Settings settings = null;
	private boolean enabled = true;
	private boolean checkRevocation = true;
	private boolean active;

	private static final String [] messageKeys;

	private void addPkcs7Signatures
	(
		VerificationRequest request,
		VerificationResult result,
		byte [] txdata,
		int index
	)
	throws Exception
	{
		Pkcs7Container cms = new Pkcs7Container(txdata);

		org.mozilla.jss.c.w [] allSignatures =
			SignatureHelper.getSignerInfos(
				cms.getContent()
			);

		for (
			int i = 0;
			i < allSignatures.length;
			++i
		)
		{
			org.mozilla.jss.c.w sig = allSignatures[i];

			SignatureDescription signerMethod =
				new SignatureDescription();

			signerMethod.setId(new URI(Integer.toString(i)));
			signerMethod.setDate(XmlDates.now());

			String digestMethod =
				UtilsFactory.getHashMethod(sig);

			/**
			 * Collect references of the signer
			 */

			References refs = null;

			String [] references =
				ReferenceUtils.getReferenceIds(sig);

			for (
				int l = 0;
				l < references.length;
				++l
			)
			{
				Reference ref =
					buildSignatureInfo(
						ReferenceUtils.wrap(
							ReferenceUtils.findSignerReference(
								sig,
								references[l]
							)
						),
						new URI(
							references[l]
						)
					);

				if (refs == null)
					refs = new References();

				refs.getReferences().add(ref);
			}

			if (refs != null)
			{
				signerMethod.setType(
					new SignatureType(
						messageKeys[1]
					)
				);
			}
			else
			{
				signerMethod.setType(
					new SignatureType(
						messageKeys[69]
					)
				);
			}

			signerMethod.setReferences(refs);

			/**
			 * Set digest info
			 */

			Digest digest =
				buildResult(
					refs,
					request.getOptions().getDigestAlgorithm(),
					digestMethod
				);

			DigestInfo digestInfo = new DigestInfo();
			digestInfo.setDigest(digest);
			signerMethod.setDigestInfo(digestInfo);

			/**
			 * Mode 0 leaves the signed data out, mode 1 marks it as empty
			 * inline data, any other mode points to a file in the output directory.
			 */

			DataOutput signer =
				request.getOptions().getDataOutput();

			if (signer != null && signer.getMode() != 0)
			{
				DataInfo signerInfo =
					new DataInfo();

				if (signer.getMode() == 1)
				{
					InlineData data = new InlineData();
					data.setValue(""); //$NON-NLS-1$
					signerInfo.setInlineData(data);
				}
				else
				{
					Location location = new Location();

					String primaryLocation =
						StringUtils.withTrailingSeparator(
							signer.getDirectory()
						);

					location.setHref(primaryLocation + cms.getFileName());

					signerInfo.setLocation(location);
				}

				signerMethod.setData(signerInfo);
			}

			result.getSignatures().add(signerMethod);
		}
	}

	private void addRawSignatures
	(
		VerificationRequest request,
		VerificationResult result,
		byte [] txdata,
		int index
	)
			throws Exception
	{
		org.mozilla.jss.c.w [] allSignatures =
			SignatureHelper.getSignerInfos(
				txdata
			);

		for (
			int i = 0;
			i < allSignatures.length;
			++i
		)
		{
			org.mozilla.jss.c.w sig = allSignatures[i];

			SignatureDescription signerMethod =
				new SignatureDescription();

			signerMethod.setId(new URI(Integer.toString(i)));
			signerMethod.setDate(XmlDates.now());

			String digestMethod =
					UtilsFactory.getHashMethod(sig);

			if (digestMethod == null)
				throw new Exception(
					MessageManagerLib.getMessage(
							messageKeys[11]
					)
				);

			signerMethod.setType(new SignatureType(messageKeys[86]));

			/**
			 * Set digest info
			 */

			Digest digest =
				buildResult(
					null,
					request.getOptions().getDigestAlgorithm(),
					digestMethod
				);

			DigestInfo digestInfo = new DigestInfo();
			digestInfo.setDigest(digest);
			signerMethod.setDigestInfo(digestInfo);

			if (UtilsFactory.hasEmbeddedData(sig))
			{
				DataOutput signer =
					request.getOptions().getDataOutput();

				if (signer != null && signer.getMode() != 0)
				{
					DataInfo signerInfo =
							new DataInfo();

					if (signer.getMode() == 1)
					{
						InlineData data = new InlineData();
						data.setValue(""); //$NON-NLS-1$
						signerInfo.setInlineData(data);
					}
					else
					{
						Location location = new Location();

						String dataLocation =
								StringUtils.withTrailingSeparator(signer.getDirectory());

						dataLocation += UtilsFactory.getFileName(sig);

						location.setHref(
							new File(dataLocation).toURI().toASCIIString()
						);

						signerInfo.setLocation(location);
					}

					signerMethod.setData(signerInfo);
				}
			}
			else
			{
				/**
				 * For detached only
				 */

				DetachedData detached =
						new DetachedData();

				Document arg =
					request.getDocuments()[index];

				if (arg.getInlineData() != null)
				{
					InlineData data = new InlineData();
					data.setValue(""); //$NON-NLS-1$
					detached.setInlineData(data);
				}
				else
				{
					Location location = new Location();

					String dataLocation =
							StringUtils.directoryOf(
									arg.getLocation().getHref()
							);

					dataLocation += UtilsFactory.getFileName(sig);

					location.setHref(
						new File(dataLocation).toURI().toASCIIString()
					);

					detached.setLocation(location);
				}

				signerMethod.setDetachedData(detached);
			}

			result.getSignatures().add(signerMethod);
		}
	}

	private void addXmlSignatures
	(
		VerificationRequest request,
		VerificationResult result,
		byte [] txdata,
		int index
	)
			throws Exception
	{
		/**
		 * Make signature DOM models.
		 */

		ByteArrayOutputStream origin =
				new ByteArrayOutputStream();

		boolean enveloped =
			XmlStreams.copy(
				new ByteArrayInputStream(
					txdata
				),
				origin
			);

		XmlSignature [] allSignatures =
			SignatureHelper.getXmlSignatures(
				origin.toByteArray(),
				enveloped
			);

		for
		(
			int i = 0;
			i < allSignatures.length;
			++i
		)
		{
			XmlSignature signature =
					allSignatures[i];

			SignatureDescription signerMethod =
				new SignatureDescription();

			signerMethod.setId(new URI(signature.getId()));
			signerMethod.setDate(XmlDates.now());

			String digestMethod =
				XmlSignatures.getDigestMethod(
					signature
				);

			pl.com.galmelix.xml.model.References refs = null;

			/**
			 * References are collected only from XAdES or enveloped signatures.
			 */

			if
			(
				signature.getProfile().isXAdES() ||
				signature.getProfile().isEnveloped()
			)
			{
				String [] uris =
					ReferenceUtils.getReferenceUris(
						signature
					);

				for (
					int j = 0;
					j < uris.length;
					++j
				)
				{
					ReferenceWrapper info =
						ReferenceUtils.wrap(
							ReferenceUtils.findXmlReference(
								signature,
								uris[j]
							)
						);

					Reference ref;

					String elementName =
							uris[j];

					if (elementName != null)
					{
						ref =
								buildSignatureInfo(
										info,
										new URI(
											uris[j]
										)
								);
					}
					else
					{
						ref =
								buildSignatureInfo(
									info,
									null
								);
					}

					if (refs == null)
						refs = new References();

					refs.getReferences().add(ref);
				}

				/**
				 * Analyze XAdES archival properties
				 */

				if (signature.getProfile().isArchivalForm())
				{
					String [] propUris =
							ReferenceUtils.getPropertyUris(
								signature
							);

					for (
						int j = 0;
						j < propUris.length;
						++j
					)
					{
						ReferenceWrapper info =
								ReferenceUtils.wrap(
									ReferenceUtils.findPropertyReference(
										signature,
										propUris[j]
									)
								);

						PropertyReference prop;

						String elementName =
								propUris[j];

						if (elementName != null)
						{
							prop =
									buildReferenceInfo(
											info,
											new URI(
												propUris[j]
											)
									);
						}
						else
						{
							prop =
									buildReferenceInfo(
											info,
											null
									);
						}

						if (refs == null)
							refs = new References();

						refs.setProperty(prop);
					}
				}

				signerMethod.setReferences(refs);
			}

			signerMethod.setFormat(
					signature.getProfile().getSignatureFormat()
			);

			/**
			 * Set digest info
			 */

			Digest digest =
				buildResult(
					refs,
					request.getOptions().getDigestAlgorithm(),
					digestMethod
				);

			DigestInfo digestInfo = new DigestInfo();
			digestInfo.setDigest(digest);
			signerMethod.setDigestInfo(digestInfo);

			/**
			 * Signer info is set only for signatures carrying their data.
			 */

			if (XmlSignatures.hasEmbeddedData(signature))
			{
				DataOutput signer =
					request.getOptions().getDataOutput();

				if (signer != null && signer.getMode() != 0)
				{
					DataInfo signerInfo =
						new DataInfo();

					if (signer.getMode() == 1)
					{
						InlineData data = new InlineData();
						data.setValue(""); //$NON-NLS-1$
						signerInfo.setInlineData(data);
					}
					else
					{
						Location location = new Location();

						String primaryLocation =
							signer.getDirectory();

						URI uri = new URI(
							primaryLocation
						);

						String scheme = uri.getScheme();

						if (scheme == null ||
							scheme.equalsIgnoreCase(messageKeys[78]))
						{
							File file = new File(
								uri.getPath()
							);

							if (file.exists() && file.isDirectory())
							{
								String baseName =
										"";

								if (result.getDocument().getLocation() != null &&
									result.getDocument().getLocation().getHref() != "")
								{
									baseName =
											StringUtils.baseName(
													result.getDocument().getLocation().getHref()
											);
								}

								/**
								 * Several signatures, or no base name, need the
								 * signature's own file name to keep the files apart.
								 */
								if (allSignatures.length > 1 || baseName == "")
									primaryLocation =
											StringUtils.withTrailingSeparator(primaryLocation)
													+
													baseName
													+
													XmlSignatures.getFileName(signature);
								else
									primaryLocation =
											StringUtils.withTrailingSeparator(primaryLocation)
											+
											baseName;
							}
						}

						location.setHref(primaryLocation);
						signerInfo.setLocation(location);
					}

					signerMethod.setData(signerInfo);
				}
			}

			result.getSignatures().add(signerMethod);
		}
	}
}
