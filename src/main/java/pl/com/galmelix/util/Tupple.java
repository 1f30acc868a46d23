package pl.com.galmelix.util;

public class Tupple {
}
