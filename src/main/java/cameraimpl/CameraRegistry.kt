package cameraimpl

import futures.ResultCompleter
import listenable.ObservableFuture

/**
 * The cameras of a runtime, guarded by [lock]. While a shutdown releases them they wait in
 * [releasingCameras], and every shutdown meanwhile shares [deinitFuture].
 */
class CameraRegistry {
    val lock = Any()
    val cameras = LinkedHashMap<String, CameraHandle>()
    val releasingCameras = HashSet<CameraHandle>()
    /**
     * Both are null outside a shutdown; the last release clears them together (PairedRunnable 17).
     */
    var deinitFuture: ObservableFuture? = null
    var deinitCompleter: ResultCompleter? = null
}
