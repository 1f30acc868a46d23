/*
 * Root of the task list, marshalled to XML, holding six task lists: signing, verification, element
 * time-stamping, data time-stamping, encryption and decryption. Signing and verification tasks are
 * appended one by one. The first four lists are read back as fresh arrays, while the encryption
 * and decryption lists are handed out live, so callers change them in place. toBytes passes the
 * whole object to XmlStreams.marshal with the encoding from getEncoding.
 */
package pl.com.galmelix.xml.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;

import pl.com.galmelix.xml.XmlStreams;
import pl.com.galmelix.xml.model.tree.ElementGroup;

/**
 * The task list: signing, verification, time-stamping, encryption and decryption tasks. TaskProcessor
 * carries the tasks out and writes a status into every operation.
 */
@XmlRootElement
public class SignedContent {
	private List<SignerInfo> signingTask = new ArrayList<>();
	private List<ObjectGroup> verificationTask = new ArrayList<>();
	private List<ElementGroup> timeStampingTask = new ArrayList<>();
	private List<SignedDataItem> dataTimeStampingTask = new ArrayList<>();
	private ArrayList<SignedInfo> encryptionTask = new ArrayList<>();
	private ArrayList<ReferenceGroup> decryptionTask = new ArrayList<>();

	public void addTask(SignerInfo task) {
		signingTask.add(task);
	}

	public SignerInfo[] getSigners() {
		return signingTask.toArray(new SignerInfo[0]);
	}

	public void addObjectGroup(ObjectGroup task) {
		verificationTask.add(task);
	}

	public ObjectGroup[] getObjectGroups() {
		return verificationTask.toArray(new ObjectGroup[0]);
	}

	public ElementGroup[] getElementGroups() {
		return timeStampingTask.toArray(new ElementGroup[0]);
	}

	public SignedDataItem[] getEntries() {
		return dataTimeStampingTask.toArray(new SignedDataItem[0]);
	}

	/**
	 * Live list, not a copy: additions through it change the marshalled task list.
	 */
	public ArrayList<SignedInfo> getSignedInfos() {
		return encryptionTask;
	}

	public ArrayList<ReferenceGroup> getReferenceGroups() {
		return decryptionTask;
	}

	public String getEncoding() {
		return "UTF-8";
	}

	/** The task list as XML in its encoding, after the given prefix. */
	public byte[] toBytes(String prefix) throws UnsupportedEncodingException {
		try {
			return XmlStreams.marshal(this, prefix, getEncoding(), false);
		} catch (JAXBException e) {
			// Rethrown unchecked with the same message and cause.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
