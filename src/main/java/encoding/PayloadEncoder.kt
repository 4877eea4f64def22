package encoding

import channels.EventPayload

/**
 * Both keys are always present, even when data is null.
 */
object PayloadEncoder {
    /** The payload as the map the event stream carries. */
    fun encode(payload: EventPayload): Any? = mapOf("name" to payload.name, "data" to payload.data)
}
