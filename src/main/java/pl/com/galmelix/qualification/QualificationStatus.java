package pl.com.galmelix.qualification;

public class QualificationStatus {
}
