package events

/** The receiving end of an event stream. */
interface EventEmitter {
    fun emit(event: Any?)

    /**
     * Reports a failure on the stream instead of an event; details may be null.
     */
    fun emitError(code: String, message: String?, details: Any?)
}
