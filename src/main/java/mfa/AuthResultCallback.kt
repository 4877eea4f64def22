package mfa

import com.google.firebase.auth.FirebaseAuth

/** Reports a finished sign-in to [auth]: the ID token changed, so each ID-token listener runs. */
class AuthResultCallback(val auth: FirebaseAuth) {
    fun onSignedIn() {
        // Runs each listener directly on the calling thread.
        auth.idTokenListeners.forEach(Runnable::run)
    }
}
