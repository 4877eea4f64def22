package concurrent;

import java.util.concurrent.Executor;

/** A result that is not there yet; each listener runs on its executor once it is. */
public interface PendingResult {
    /**
     * The listener runs on executor, not necessarily the thread that added it.
     */
    void addListener(Runnable listener, Executor executor);
}
