package futures

import concurrent.PendingResult
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/**
 * Completes its own pending result once: onData sets the value, onError fails it. Later calls are
 * ignored, and each listener runs once the result is there.
 */
class ResultCompleter : DataCallback, PendingResult {
    /**
     * Reaches zero only once; a count of zero means the result is complete.
     */
    private val done = CountDownLatch(1)
    private val listeners = ArrayList<Pair<Runnable, Executor>>()
    private var value: Any? = null
    private var error: Throwable? = null

    override fun onData(data: Any?) = complete(data, null)

    override fun onError(error: Throwable) = complete(null, error)

    private fun complete(data: Any?, failure: Throwable?) {
        val ready = synchronized(this) {
            // A second completion stops here and keeps the first value or error.
            if (done.count == 0L) return
            value = data
            error = failure
            done.countDown()
            // Copied and cleared under the lock, then run outside it, so no listener runs while
            // the lock is held.
            ArrayList(listeners).also { listeners.clear() }
        }
        ready.forEach { (listener, executor) -> executor.execute(listener) }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) {
            // Checked under the same lock complete uses, so no listener is lost.
            if (done.count > 0L) {
                listeners.add(listener to executor)
                return
            }
        }
        executor.execute(listener)
    }

    /** Waits for the result; a failure is thrown as an ExecutionException. */
    fun get(): Any? {
        done.await()
        error?.let { throw ExecutionException(it) }
        return value
    }
}
