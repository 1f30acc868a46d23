package pl.com.galmelix.xml.report.tsl;

public class ServiceInfo {
}
