package firestoreclient

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Runs a client's operations one at a time, in the order they were enqueued, on its own thread. */
class AsyncQueue {
    /**
     * A single thread keeps operations in order, and as a daemon it never keeps the process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "DatabaseClient").apply { isDaemon = true } }

    fun <T> enqueue(operation: Callable<T>): Task<T> = Tasks.call(executor, operation)
}
