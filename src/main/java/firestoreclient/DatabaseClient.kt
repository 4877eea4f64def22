package firestoreclient

import com.google.android.gms.tasks.Task
import java.util.concurrent.Callable

/** The client of one database: its local state, and the queue that every operation on that state runs through. */
class DatabaseClient {
    /** Document data kept on this device between runs, by document path. */
    val persistedData = HashMap<String, Map<String, Any?>>()

    /** Field paths that the local cache keeps indexes for. */
    val cacheIndexes = HashSet<String>()

    /**
     * Volatile, so a change made on one thread is seen by the others.
     */
    @Volatile
    var networkEnabled = true

    @Volatile
    private var terminated = false

    val asyncQueue = AsyncQueue()

    fun verifyNotTerminated() {
        if (terminated) throw IllegalStateException("The client has already been terminated")
    }

    /** Refuses every later operation at once; the task completes when those already queued have run. */
    fun terminate(): Task<Void?> {
        // Set before enqueueing, so a later check fails at once, even while earlier operations
        // still run.
        terminated = true
        // An empty operation runs after all the earlier ones, so its task shows they are done.
        return asyncQueue.enqueue(Callable { null })
    }
}
