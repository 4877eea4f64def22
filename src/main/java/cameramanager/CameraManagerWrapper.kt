package cameramanager

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager

/** The camera service could not be reached. */
class CameraAccessError(cause: Throwable) : Exception(cause)

/** The platform camera manager, with its access failures turned into [CameraAccessError]. */
open class CameraManagerWrapper(private val cameraManager: CameraManager) {
    open fun getCameraIds(): Array<String> = try {
        cameraManager.cameraIdList
    } catch (e: CameraAccessException) {
        // Only CameraAccessException is wrapped; any other exception from the manager passes
        // through unchanged.
        throw CameraAccessError(e)
    }
}
