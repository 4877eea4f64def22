package stream

import common.CommonUtils
import state.ClientState
import support.ResourceMap
import java.util.concurrent.Semaphore

enum class StreamState { Initial, Open, Healthy }

/** Runs event after delay milliseconds on behalf of owner; returns the timer's handle. */
fun interface StreamScheduler {
    fun schedule(owner: Any?, delay: Long, event: ScheduledEvent): Any
}

/** DispatchRunnable 5 opens it: monitor lets whoever waits for the open go on, and scheduler arms the open timer. */
class Stream(val scheduler: StreamScheduler, val owner: Any?) {
    var state = StreamState.Initial
    /**
     * Starts with no permits, so a waiter blocks until the open releases one.
     */
    val monitor = Semaphore(0)
    var timerHandle: Any? = null

    companion object {
        /**
         * 10,000 ms: a stream still Open ten seconds after opening is marked Healthy.
         */
        const val OPEN_TIMER_DELAY = 10_000L
    }
}

class StreamHolder(val data: Any?)

/** Kind 1, the open timer firing: a stream still Open by then is Healthy. */
class ScheduledEvent(val target: Stream, val kind: Int) : Runnable {
    override fun run() {
        // Cleared first, since a fired timer has no handle left to cancel.
        target.timerHandle = null
        // A stream that left Open in the meantime keeps its state.
        if (target.state == StreamState.Open) target.state = StreamState.Healthy
    }
}

class SessionWrap(val resources: ResourceMap?)

/** The client's online state; fail logs why the backend is not reached. */
class StateTracker {
    var timer: Any? = null
    var state = ClientState.UNKNOWN
        private set

    fun fail(message: String) = CommonUtils.warn("StateTracker", message)

    fun transition(next: ClientState) {
        state = next
    }
}
