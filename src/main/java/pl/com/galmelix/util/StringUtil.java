package pl.com.galmelix.util;

public class StringUtil {
}
