package pl.com.galmelix.xml.model;

/** The XAdES form a verification task brings its signatures to: the task's type. */
public class VerificationProfile extends GroupType {
}
