package transport;

/** State of an outgoing stream; once ready it holds the headers and path it was sent with. */
public class StreamState {
    public final Object lock = new Object();
    public rpc.HeaderMetadata headers;
    public String path;

    /**
     * Each call overwrites both headers and path; nothing keeps the earlier pair.
     */
    public static void streamReady(StreamState state, rpc.HeaderMetadata headers, String path) {
        state.headers = headers;
        state.path = path;
    }
}
