package pl.com.galmelix.transport;

public class TransportInfo {
}
