package futures;

public final class FutureUtil {
    /** A result that is already complete with the given value. */
    public static concurrent.PendingResult immediateFuture(Object value) {
        // Completed before it is returned, so any listener added later runs at once.
        ResultCompleter completer = new ResultCompleter();
        completer.onData(value);
        return completer;
    }
}
