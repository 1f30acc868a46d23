package pl.com.galmelix.tsl;

public class TspServiceProviderWrapper {
}
