package platform

import app.camera.core.PreviewSurfaceRequest
import io.flutter.view.TextureRegistry.SurfaceProducer

/** Kind 18: when the host cleans up the producer's surface, [request] is withdrawn so the camera asks anew. */
class SurfaceProducerCallback(private val request: PreviewSurfaceRequest, val kind: Int) : SurfaceProducer.Callback {
    /**
     * The request invalidated here is always the one given at construction.
     */
    override fun onSurfaceCleanup() = request.invalidate()
}
