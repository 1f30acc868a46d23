package pl.base.core.util.codec.hash;

public class HashUtil {
}
