package pl.com.galmelix.util.sync;

public class ThreadSafety {
}
