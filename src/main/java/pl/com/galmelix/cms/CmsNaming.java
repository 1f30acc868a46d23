package pl.com.galmelix.cms;

public class CmsNaming {
}
