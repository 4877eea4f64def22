/*
 * warn passes its tag, message and error straight to Android's Log.w.
 */
package logging;

public final class Logger {
    public static void warn(String tag, String message, Throwable error) {
        android.util.Log.w(tag, message, error);
    }
}
