package pl.com.galmelix.logging;

public class AppLogger {
}
