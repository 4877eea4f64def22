package progress

/** Runs onDone when notifyIfDone finds it finished. */
class Progress(private val onDone: Runnable) {
    var finished = false

    fun notifyIfDone() {
        // Runs onDone on every call once finished, not just the first.
        if (finished) onDone.run()
    }
}
