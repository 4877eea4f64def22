package app.camera.core

import android.util.Size
import android.view.Surface
import cameramanager.CameraAccessError
import core.CameraImage
import java.util.concurrent.Executor

/** A camera in the refreshed camera list is named by its one-element identifier. */
typealias CameraIdentity = CameraIdentifier

/** A camera list refresh failed because the camera service could not be reached. */
class CameraListError(cause: CameraAccessError) : Exception(cause)

/** Takes the images a camera delivers, e.g. a ring buffer keeping the latest ones. */
fun interface ImageBuffer {
    /**
     * Called once for each image the camera delivers.
     */
    fun enqueue(image: CameraImage)
}

/** Serves the camera's requests for a preview surface. */
fun interface PreviewSurfaceProvider {
    fun onSurfaceRequested(request: PreviewSurfaceRequest)
}

/** A camera's request for a preview surface of [resolution]. */
interface PreviewSurfaceRequest {
    /**
     * The size the provided surface is expected to have.
     */
    val resolution: Size

    /** Hands [surface] to the camera; [resultListener] hears on [executor] once the camera is done with it. */
    fun provideSurface(surface: Surface, executor: Executor, resultListener: ResultListener)

    /** Withdraws the request, so the camera asks again for a new surface. */
    fun invalidate()

    fun interface ResultListener {
        // Receives a code for how the camera finished with the surface; its values are not defined
        // here.
        fun onResult(resultCode: Int)
    }
}
