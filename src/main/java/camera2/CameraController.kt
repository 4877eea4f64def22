package camera2

import android.util.Log
import camerasession.UseCaseState

/**
 * A camera's use cases, by id in [attachState]; [updateSession] hands the ids of those both
 * attached and active to [sessionUpdater], which builds the capture session from them.
 */
class CameraController(private val sessionUpdater: (List<String>) -> Unit) {
    val attachState = AttachState()

    fun debugLog(message: String, error: Throwable?) {
        Log.d("CameraController", message, error)
    }

    /**
     * Filtered on every call, so the ids follow attachState's insertion order and its current
     * flags.
     */
    fun updateSession() = sessionUpdater(attachState.useCaseStates.filterValues { it.attached && it.active }.keys.toList())

    class AttachState {
        // A LinkedHashMap keeps use cases in the order they were first added.
        val useCaseStates = LinkedHashMap<String, UseCaseState>()
    }
}
