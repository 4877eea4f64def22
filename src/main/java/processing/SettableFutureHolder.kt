package processing

import futures.ResultCompleter

/** Holds the completer that sets a settable future; it is attached when the future is made. */
class SettableFutureHolder {
    /**
     * Null until the future is made and its completer attached.
     */
    var completer: ResultCompleter? = null
}
