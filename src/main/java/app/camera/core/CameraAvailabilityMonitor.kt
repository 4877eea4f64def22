package app.camera.core

import cameramanager.CameraManagerWrapper
import java.util.concurrent.Executor

/** The monitor is the source the camera list refresh reads and publishes to. */
typealias CameraPresenceSource = CameraAvailabilityMonitor

/**
 * Tracks which cameras the device has. A refresh runs on [executor], reads [cameraManager] and
 * publishes its result: the camera list, or null together with the error.
 */
class CameraAvailabilityMonitor(val executor: Executor, val cameraManager: CameraManagerWrapper) {
    @Volatile
    var cameras: List<CameraIdentity>? = null
        private set

    @Volatile
    var error: CameraListError? = null
        private set

    /**
     * Error is written before cameras, so a reader taking cameras first and then error sees an
     * error at least as new as that list.
     */
    fun publish(cameras: List<CameraIdentity>?, error: CameraListError?) {
        this.error = error
        this.cameras = cameras
    }
}
