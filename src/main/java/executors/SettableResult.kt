package executors

import concurrent.PendingResult
import futures.ResultCompleter

/** A result its producer completes once: set gives the value, setException the failure. */
class SettableResult(private val completer: ResultCompleter = ResultCompleter()) : PendingResult by completer {
    /**
     * The first of set or setException wins; later calls on either are ignored.
     */
    fun set(value: Any?) = completer.onData(value)

    fun setException(error: Throwable) = completer.onError(error)

    /** Waits for the result; a failure is thrown as an ExecutionException. */
    fun get(): Any? = completer.get()
}
