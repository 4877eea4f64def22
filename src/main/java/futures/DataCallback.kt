package futures

/** Receives fetched data, or the error that stopped the fetch. */
interface DataCallback {
    fun onData(data: Any?)

    /**
     * ResultCompleter keeps the first of onData or onError and ignores the rest.
     */
    fun onError(error: Throwable)
}
