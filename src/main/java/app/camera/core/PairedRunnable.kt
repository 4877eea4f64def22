package app.camera.core

import cameraimpl.CameraRegistry
import futures.ResultCompleter

/**
 * One step of camera shutdown on a pair of objects; [kind] picks the step. 17: [first] is the
 * registry and [second] a camera whose release finished. 1: [first] is the runtime and [second] the
 * completer of the caller who asked for the shutdown.
 */
class PairedRunnable(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            17 -> {
                val repository = first as CameraRegistry
                // Removal and the empty check happen under one lock, so no release can slip in
                // between them.
                synchronized(repository.lock) {
                    repository.releasingCameras.remove(second)
                    // The last release completes the shared deinit; clearing it lets a later
                    // shutdown start a new one.
                    if (repository.releasingCameras.isEmpty()) {
                        // Asserted non-null: a release finishing with no shutdown pending throws
                        // here.
                        repository.deinitCompleter!!.onData(null)
                        repository.deinitCompleter = null
                        repository.deinitFuture = null
                    }
                }
            }

            // Kind 1 ignores first and only completes the caller's completer with null.
            1 -> (second as ResultCompleter).onData(null)
        }
    }
}
