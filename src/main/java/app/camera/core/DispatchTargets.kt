package app.camera.core

/** A session's setup and pending task, both guarded by lock; finish is how a task completes. */
class SessionHolder(private val finisher: (Any) -> Unit) {
    val lock = Any()
    var pendingSetup: Any? = null
    var pending: Any? = null

    /**
     * Completes task through the finisher given at construction.
     */
    fun finish(task: Any) = finisher(task)
}

fun interface Poller {
    fun poll()
}

fun interface Worker {
    fun execute()
}

/**
 * resource is what a firing cancels (DispatchRunnable 8) or, for DispatchRunnable 24, a ResourceMap to release;
 * pendingAction runs when a scheduled task fires.
 */
class RetryTimer(val resource: Any?, var scheduledTask: Any?, val pendingAction: Runnable?) {
    /**
     * Drops only the scheduled task; resource and pendingAction stay as they were.
     */
    fun clearTask() {
        scheduledTask = null
    }
}

/** Holds a RetryTimer. */
class Wrapper(val inner: Any?)
