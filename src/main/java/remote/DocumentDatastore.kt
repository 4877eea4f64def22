package remote

/** The backend connection as the remote store sees it: it carries the credentials every call sends. */
class DocumentDatastore(val callCredentials: CallCredentials) {
    /** The two tokens attached to each call; an invalidated one is fetched afresh for the next call. */
    class CallCredentials(val authProvider: AuthTokenProvider, val appCheckProvider: AppCheckTokenProvider)

    /**
     * Each provider invalidates only its own token, and the other token stays in use.
     */
    fun interface AuthTokenProvider {
        fun invalidateAuthToken()
    }

    fun interface AppCheckTokenProvider {
        fun invalidateAppCheckToken()
    }
}
