package pl.com.galmelix.crypto.engine.texts;

public class MessageManager {
}
