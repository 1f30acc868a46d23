package pl.com.galmelix.utils;

public class UtilsFactory {
}
