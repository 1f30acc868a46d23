package pl.com.galmelix.crypto.library;

public class CommitmentType {
}
