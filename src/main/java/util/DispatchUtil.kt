package util

import android.util.Log
import java.util.Locale

fun interface Cancelable {
    fun cancel()
}

object Logger {
    /** Logs format filled with args, at debug level. */
    fun log(tag: String, format: String, vararg args: Any?) {
        Log.d(tag, String.format(Locale.ENGLISH, format, *args))
    }
}
