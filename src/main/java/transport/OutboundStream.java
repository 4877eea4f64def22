package transport;

/** A client call's outgoing stream: the method it calls, whether it goes as GET, and its state. */
public class OutboundStream {
    public final Method method;
    /**
     * useGet is mutable and false until set, unlike the final method and state.
     */
    public boolean useGet;
    public final StreamState state = new StreamState();

    public OutboundStream(String fullName) {
        method = new Method(fullName);
    }

    public static final class Method {
        public final String fullName;

        Method(String fullName) {
            this.fullName = fullName;
        }
    }
}
