package futures

/** Attaches a completer at once; the returned value only describes the work, for debugging. */
interface CompleterAttacher {
    /**
     * Completion goes only through the completer, never through the returned value.
     */
    fun attachCompleter(completer: ResultCompleter): Any
}
