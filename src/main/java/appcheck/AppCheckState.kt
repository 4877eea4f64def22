package appcheck

import android.content.Context
import appcore.AppInstance
import inject.Provider

/** App Check's state for one app: where its token is stored, and the token loaded from there. */
class AppCheckState(context: Context, app: AppInstance) {
    val storage = Storage(context, app.persistenceKey())
    var cachedToken: StoredToken? = null

    /** The app's App Check preferences, opened on first use. */
    class Storage(context: Context, persistenceKey: String) {
        /**
         * Lazy, so the preferences file is opened only when preferences is first read.
         */
        private val opened by lazy {
            context.getSharedPreferences("com.google.firebase.appcheck.store.$persistenceKey", Context.MODE_PRIVATE)
        }
        /**
         * Every get returns the same preferences object.
         */
        val preferences = Provider { opened }
    }
}
