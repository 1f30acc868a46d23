/*
 * Summarizes a signed document's structure into counters and two flags. Instances come only from
 * summarize. That method walks the signers, object groups, element groups, entries and reference
 * groups of a SignedContent, sums them in local variables and stores the totals at the end. Most
 * timestamp-related counts also depend on whether timestamping is enabled in the global Settings.
 */
package pl.com.galmelix.crypto.library;

import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.SignedContent;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.tree.ElementGroup;

public class SignatureStats {
  /**
   * summarize sets timestamped when there are signers or reference groups. It sets archival for
   * timestamped signer types, timestamped object groups, element groups while timestamping is on,
   * and any top-level entries.
   */
  private boolean timestamped = false;
  private boolean archival = false;

  /**
   * summarize stores here the total of certificates, parallel operations and value references over
   * all signers, the same total it stores in dataBytes.
   */
  private int signatureBytes = 0;

  /**
   * Sum of the timestamp-related increments made by summarize; it stays 0 unless timestamping is
   * enabled or top-level entries exist.
   */
  private int timestampCount = 0;

  /**
   * Sum of the entries in the reference groups whose entry list is not null.
   */
  private int certCount = 0;

  private int signatureCount = 0;

  private int documentCount = 0;

  private int attributeCount = 0;

  private int dataBytes = 0;

  private int extraBytes = 0;

  private int entryBytes = 0;

  private int entryCount = 0;

  private int referenceCount = 0;

  private int listCount = 0;

  private SignatureStats() {
  }

  public boolean isTimestamped() {
    return this.timestamped;
  }

  public boolean isArchival() {
    return this.archival;
  }

  public void setTimestamped(boolean timestamped) {
    this.timestamped = timestamped;
  }

  public void setArchival(boolean archival) {
    this.archival = archival;
  }

  public boolean isTimestampedOrArchival() {
    final String[] hidden = MainFrame.getHiddenStrings();
    if (hidden != null) {
      return this.timestamped;
    }
    return (this.timestamped || this.archival);
  }

  public boolean isTimestampedAndArchival() {
    final String[] hidden = MainFrame.getHiddenStrings();
    if (hidden != null) {
      return this.timestamped;
    }
    return (this.timestamped && this.archival);
  }

  public int getSignatureBytes() {
    return this.signatureBytes;
  }

  public int getTimestampCount() {
    return this.timestampCount;
  }

  public void setSignatureBytes(int signatureBytes) {
    this.signatureBytes = signatureBytes;
  }

  public void setTimestampCount(int timestampCount) {
    this.timestampCount = timestampCount;
  }

  public int getCertCount() {
    return this.certCount;
  }

  public int getSignatureCount() {
    return this.signatureCount;
  }

  public void setCertCount(int certCount) {
    this.certCount = certCount;
  }

  public void setSignatureCount(int signatureCount) {
    this.signatureCount = signatureCount;
  }

  public int getDocumentCount() {
    return this.documentCount;
  }

  public int getAttributeCount() {
    return this.attributeCount;
  }

  public void setDocumentCount(int count) {
    this.documentCount = count;
  }

  public void setAttributeCount(int attributeCount) {
    this.attributeCount = attributeCount;
  }

  public int getDataBytes() {
    return this.dataBytes;
  }

  public int getExtraBytes() {
    return this.extraBytes;
  }

  public void setDataBytes(int dataBytes) {
    this.dataBytes = dataBytes;
  }

  public void setExtraBytes(int extraBytes) {
    this.extraBytes = extraBytes;
  }

  public int getEntryBytes() {
    return this.entryBytes;
  }

  public int getEntryCount() {
    return this.entryCount;
  }

  public void setEntryBytes(int entryBytes) {
    this.entryBytes = entryBytes;
  }

  public void setEntryCount(int entryCount) {
    this.entryCount = entryCount;
  }

  public int getReferenceCount() {
    return this.referenceCount;
  }

  public int getListCount() {
    return this.listCount;
  }

  public void setReferenceCount(int referenceCount) {
    this.referenceCount = referenceCount;
  }

  public void setListCount(int listCount) {
    this.listCount = listCount;
  }

  public static SignatureStats summarize(SignedContent signedContent) {
    final String[] hidden = MainFrame.getHiddenStrings();
    boolean timestampingEnabled = false;
    // Without a timestamping configuration, timestampingEnabled stays false and every count
    // guarded by it is left out of the totals.
    if (hidden != null || Settings.getInstance().getTimeStamping() != null)
      timestampingEnabled = Settings.getInstance().getTimeStamping().isEnabled(); 
    SignatureStats stats = new SignatureStats();
    int sigBytes = 0;
    int tsCount = 0;
    int certCount = 0;
    int dataBytes = 0;
    int extraBytes = 0;
    int entryBytes = 0;
    stats.setSignatureCount(signedContent.getSigners().length);
    int count = signedContent.getSigners().length;
    if (hidden == null) {
      if (count > 0) {
        stats.setTimestamped(true);
        for (int i = 0; i < signedContent.getSigners().length; i++) {
          SignerInfo signer = signedContent.getSigners()[i];
          SignatureType type = SignatureType.getFromName(signer.getType()
              .getName());
          int certificateCount = signer.getCertificates().length;
          int parallelCount = signer.getParallelOperations().length;
          int valueRefCount = signer.getValueRefs().length;
          // Example: a signer with 2 certificates, 1 parallel operation and 3 value references
          // adds 6 to sigBytes and to dataBytes. With timestamping on and a timestamped type, it
          // adds 6 to tsCount, plus 2 more if the type is also an archival form.
          sigBytes += certificateCount + parallelCount + valueRefCount;
          dataBytes += certificateCount + parallelCount + valueRefCount;
          if (type.hasTimestamp() && timestampingEnabled) {
            stats.setArchival(true);
            tsCount += certificateCount + parallelCount + valueRefCount;
          } 
          if (type.isArchivalForm() && timestampingEnabled)
            tsCount += signer.getCertificates().length; 
          // Each parallel operation's own type adds 1 to tsCount for a timestamp and 1 more for an
          // archival form, so at most 2 per operation.
          for (int j = 0; j < signer.getParallelOperations().length; j++) {
            SignatureType parallelType = SignatureType.getFromName(signer.getParallelOperations()[j]
                .getValue().getType().getName());
            if (parallelType.hasTimestamp() && timestampingEnabled)
              tsCount++; 
            if (parallelType.isArchivalForm() && timestampingEnabled)
              tsCount++; 
          } 
        } 
      } 
      stats.setDocumentCount(signedContent.getObjectGroups().length);
      if (signedContent.getObjectGroups().length > 0)
        for (int i = 0; i < signedContent.getObjectGroups().length; i++) {
          ObjectGroup objectGroup = signedContent.getObjectGroups()[i];
          SignatureType oaType = SignatureType.getFromName(objectGroup
              .getType().getName());
          SignatureType oaForm = SignatureType.getFromName(objectGroup
              .getForm().getName());
          // Type and form are tested together: if either has a timestamp, the group's items are
          // counted once, and if either is an archival form they are counted again, so a 4-item
          // group can add 8.
          if ((oaType.hasTimestamp() || oaForm.hasTimestamp()) && timestampingEnabled) {
            stats.setArchival(true);
            tsCount += objectGroup.getObjectItems().length;
            if (oaType.isArchivalForm() || oaForm.isArchivalForm())
              tsCount += objectGroup.getObjectItems().length; 
          } 
          // extraBytes counts the object items of every group, whether or not timestamping is
          // enabled.
          extraBytes += objectGroup.getObjectItems().length;
        }  
      stats.setAttributeCount(signedContent.getElementGroups().length);
      // Any element group marks archival when timestamping is on. Each group's entries plus refs
      // always go into entryBytes, and also into tsCount when timestamping is on.
      if (signedContent.getElementGroups().length > 0) {
        if (timestampingEnabled)
          stats.setArchival(true); 
        for (int i = 0; i < signedContent.getElementGroups().length; i++) {
          ElementGroup elementGroup = signedContent.getElementGroups()[i];
          entryBytes += elementGroup.getEntries().length + elementGroup
            .getRefs().length;
          if (timestampingEnabled)
            tsCount += elementGroup.getEntries().length + elementGroup
              .getRefs().length; 
        } 
      } 
      stats.setEntryCount(signedContent.getEntries().length);
      // Top-level entries set archival and add to tsCount even when timestamping is disabled.
      if (signedContent.getEntries().length > 0) {
        stats.setArchival(true);
        tsCount += signedContent.getEntries().length;
      } 
      stats.setReferenceCount(signedContent.getReferenceGroups().size());
      // count is reused: from here on it holds the number of reference groups, which decides the
      // timestamped flag and the certCount loop below.
      count = signedContent.getReferenceGroups().size();
    }
    if (count > 0) {
      stats.setTimestamped(true);
      for (int i = 0; i < signedContent.getReferenceGroups().size(); i++) {
        if (hidden != null)
          return stats; 
        if (signedContent.getReferenceGroups().get(i).getEntries() != null)
          certCount += signedContent.getReferenceGroups().get(i).getEntries().size(); 
      } 
    } 
    stats.setListCount(signedContent.getSignedInfos().size());
    // Totals are kept in locals during the walk and written to the object only here, so the
    // getters return the final values.
    stats.setSignatureBytes(sigBytes);
    stats.setTimestampCount(tsCount);
    stats.setCertCount(certCount);
    stats.setDataBytes(dataBytes);
    stats.setExtraBytes(extraBytes);
    stats.setEntryBytes(entryBytes);
    return stats;
  }
}
