package camerautil

import android.os.Looper

/**
 * Uses Looper.isCurrentThread, which needs API 23 or later.
 */
object ThreadChecks {
    /** Throws IllegalStateException unless called on the main thread. */
    fun checkMainThread() = check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
}
