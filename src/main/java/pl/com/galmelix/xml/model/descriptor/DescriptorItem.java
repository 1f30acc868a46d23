package pl.com.galmelix.xml.model.descriptor;

public class DescriptorItem {
}
