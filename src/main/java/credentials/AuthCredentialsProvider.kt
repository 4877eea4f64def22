package credentials

import authinternal.AuthProvider

/** Gives the auth credentials of calls; [tokenCounter] counts the ID token changes seen. */
class AuthCredentialsProvider {
    var internalAuth: AuthProvider? = null
    var tokenCounter = 0
        private set

    /** Registered with the auth service, which runs it when the ID token changes. */
    val idTokenListener = Runnable { onIdTokenChanged() }

    /**
     * Synchronized, so two concurrent token changes each add one and none is lost.
     */
    @Synchronized
    fun onIdTokenChanged() {
        tokenCounter++
    }
}
