package work

import closeable.Counter

fun interface Stoppable {
    fun stop()
}

/** listener tells whether the subscription is still live; dispose ends it through onDispose. */
class Subscription(val listener: Any?, private val onDispose: Runnable) {
    fun dispose() = onDispose.run()
}

/**
 * DispatchRunnable 17 disposes only a live subscription and always clears task.
 */
class SubscriptionHolder(var subscription: Subscription?, var task: Any?)

/** Work owned by a Counter; DispatchRunnable 19 closes it on the owner's executor. */
class Wrapped(val owner: Counter)
