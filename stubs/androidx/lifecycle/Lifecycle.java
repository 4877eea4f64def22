// Stand-in for androidx lifecycle's Lifecycle, with the events the process lifecycle sends.
package androidx.lifecycle;

public abstract class Lifecycle {
    /**
     * Only two of the real enum's seven events.
     */
    public enum Event {
        ON_PAUSE,
        ON_STOP
    }
}
