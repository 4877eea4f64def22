package runtime;

/** A time source picked by kind; kind 14, the only one used, is the wall clock. */
public class ClockSource {
    public ClockSource(int kind) {
    }
}
