package futures

/**
 * A fun interface, so a lambda can complete with one value, which may be null.
 */
fun interface Completer {
    fun complete(value: Any?)
}

/** Any Future serves; DispatchRunnable 14 cancels it. */
typealias DeferredFuture = java.util.concurrent.Future<*>
