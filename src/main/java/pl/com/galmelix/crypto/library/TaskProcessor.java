package pl.com.galmelix.crypto.library;

public class TaskProcessor {
}
