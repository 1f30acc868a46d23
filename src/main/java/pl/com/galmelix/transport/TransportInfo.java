package pl.com.galmelix.transport;

/** Describes how a task-list node's data is sent or received; no details are kept yet. */
public class TransportInfo {
}
