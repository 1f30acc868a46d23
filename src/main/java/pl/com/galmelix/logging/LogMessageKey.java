package pl.com.galmelix.logging;

public class LogMessageKey {
}
