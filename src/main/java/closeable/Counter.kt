package closeable

import java.util.concurrent.Executor

fun interface Closer {
    fun close()
}

fun interface TrackedResource {
    fun release()
}

/** Finishes through onFinish once closed; DispatchRunnable 19 hands its close to executor. */
class Counter(val executor: Executor, private val onFinish: Runnable) {
    var closed = false

    fun tryFinish() {
        // Does nothing until closed is true, so an early call never finishes.
        if (closed) onFinish.run()
    }
}
