// Stand-in for androidx lifecycle's event enum, with the events the process lifecycle sends.
package androidx.lifecycle;

public enum n_2 {
    ON_PAUSE,
    ON_STOP
}
