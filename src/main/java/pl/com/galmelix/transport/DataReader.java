package pl.com.galmelix.transport;

public class DataReader {
}
