package inject

/** Gives a value, possibly made on demand. */
fun interface Provider {
    fun get(): Any?
}

/**
 * The same type as Provider, not a new one, so the two names are interchangeable.
 */
typealias ValueSupplier = Provider

/** Waits for a deferred component; gets its provider once it is available. */
fun interface DeferredHandler {
    fun attachAuthListener(provider: Provider)
}
