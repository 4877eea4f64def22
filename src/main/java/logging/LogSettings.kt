package logging

enum class LogLevel { DEBUG, WARN }

/**
 * Defaults to WARN, so DEBUG messages stay unlogged until the level changes.
 */
object LogSettings {
    /** The least severe level that is logged. */
    @Volatile
    var level = LogLevel.WARN
}
