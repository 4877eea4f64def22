package channels

/** The answer to one channel call. */
interface MethodResult {
    fun success(result: Any?)

    /**
     * The details come first, before the code and the message.
     */
    fun error(details: Any?, code: String, message: String?)
}

/** A named event for the scanner's event stream. */
class EventPayload(val name: String, val data: Any?)
