package pl.com.galmelix.transport;

public class TransportSettings {
}
