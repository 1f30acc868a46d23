package pl.com.galmelix.crypto.common.utils;

public class EngineException extends Exception {
}
