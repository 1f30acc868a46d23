package pl.com.galmelix.transport;

public class TransportException extends Exception {
}
