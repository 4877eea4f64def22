package streamevents

/** An event and its payload, on its way to an EventDispatcher. */
class DispatchedEvent(val payload: Any?)
