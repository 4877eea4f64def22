package surfaces

import android.view.Surface
import app.camera.core.PreviewSurfaceRequest

/** Kind 3: releases [surface] once the camera reports it is done with it, whatever the result. */
class SurfaceCloser(private val surface: Surface, val kind: Int) : PreviewSurfaceRequest.ResultListener {
    /**
     * The result code is ignored; any outcome releases the surface.
     */
    override fun onResult(resultCode: Int) = surface.release()
}
