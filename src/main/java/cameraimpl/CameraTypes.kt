package cameraimpl

import listenable.ObservableFuture

typealias ImageSource = imaging.ImageSource
typealias ImageAvailableListener = imaging.ImageAvailableListener

/** An open camera; release closes it and completes the returned future when done. */
fun interface CameraHandle {
    /**
     * Each call gives a future; a shutdown completes only after every one of them has finished.
     */
    fun release(): ObservableFuture
}
