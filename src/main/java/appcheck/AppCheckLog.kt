/*
 * One shared logger instance carries the fixed tag all callers log under.
 */
package appcheck

/** App Check's logger. */
class AppCheckLog(val tag: String) {
    companion object {
        val instance = AppCheckLog("FirebaseAppCheck")
    }
}
