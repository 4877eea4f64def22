package runtime;

/**
 * Tracing is off: start records nothing, and IMPL is the disabled implementation whose end call
 * callers reduce to a null check.
 */
public final class Trace {
    public static final Trace IMPL = new Trace();

    /**
     * Does nothing, so a call costs only the call itself.
     */
    public static void start() {
    }
}
