package authinternal

import appcore.AppInstance

/** Keeps [app]'s ID token fresh while anyone listens for it, that is while [listenerCount] > 0. */
class TokenRefreshScheduler(val app: AppInstance) {
    @Volatile
    var listenerCount = 0
        private set

    fun onListenerCountChanged(count: Int) {
        // Sets the total count, not a change, so callers pass the new number.
        listenerCount = count
    }
}
