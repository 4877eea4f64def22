package common

import android.graphics.Bitmap
import android.util.Log

object CommonUtils {
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    /** An internal assertion that did not hold. */
    fun fail(message: String) {
        // Thrown rather than logged, so code after a failed assertion never runs.
        throw IllegalStateException("INTERNAL ASSERTION FAILED: $message")
    }

    /** A new ARGB_8888 copy, so the caller may recycle the source at once. */
    fun prepareBitmap(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
}
