package pl.com.galmelix.common.config;

public class ThreadSafety {
}
