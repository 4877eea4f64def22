package camerautil

/** Turns an input into a future (an ObservableFuture) of its result. */
fun interface AsyncTransform {
    /**
     * The future is returned as Any?, so callers cast it.
     */
    fun invoke(input: Any?): Any?
}
