package streams

import streamevents.DispatchedEvent

/** Handles an event that TaskRunnable 24 dispatches to it. */
fun interface EventDispatcher {
    /**
     * A fun interface, so a lambda can handle dispatched events.
     */
    fun handle(event: DispatchedEvent)
}
