package tracking

import java.util.concurrent.ConcurrentHashMap

/** The listeners bound to an activity's lifecycle, which are removed when it stops. */
class ListenerRegistry {
    val listeners: MutableSet<Any> = ConcurrentHashMap.newKeySet()

    /**
     * listener must not be null: the concurrent set rejects null; an absent one is ignored.
     */
    fun unregister(listener: Any?) {
        listeners.remove(listener)
    }

    companion object {
        val instance = ListenerRegistry()
    }
}
