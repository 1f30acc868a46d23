package pl.com.galmelix.xml.model.signature;

import pl.com.galmelix.xml.model.GroupType;

/** The CAdES form a verification task brings its signatures to: the task's form. */
public class SignatureInformation extends GroupType {
}
