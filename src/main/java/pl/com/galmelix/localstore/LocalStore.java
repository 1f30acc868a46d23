package pl.com.galmelix.localstore;

public class LocalStore {
}
