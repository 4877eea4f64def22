package util

import android.util.Log
import logging.LogLevel
import logging.LogSettings
import java.util.Locale

fun interface Cancelable {
    fun cancel()
}

object Logger {
    /** Logs format filled with args, at debug level, while LogSettings.level is DEBUG. */
    fun log(tag: String, format: String, vararg args: Any?) {
        // Formatting happens only at DEBUG; Locale.ENGLISH keeps digits and separators
        // device-independent.
        if (LogSettings.level == LogLevel.DEBUG) Log.d(tag, String.format(Locale.ENGLISH, format, *args))
    }
}
