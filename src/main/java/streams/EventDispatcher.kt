package streams

import streamevents.DispatchedEvent

/** Handles an event that T_2 24 dispatches to it. */
fun interface EventDispatcher {
    fun handle(event: DispatchedEvent)
}
