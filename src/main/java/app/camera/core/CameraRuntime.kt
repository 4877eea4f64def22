package app.camera.core

import cameraimpl.CameraRegistry
import java.util.concurrent.Executor

/** A running camera stack: its coordinator, the registry of its cameras, and the executor teardown finishes on. */
class CameraRuntime(
    val coordinator: Coordinator,
    val cameraRepository: CameraRegistry,
    val cameraExecutor: Executor,
) {
    /** Coordinates the runtime's cameras; it is stopped first when the runtime shuts down. */
    fun interface Coordinator {
        /**
         * Called on shutdown before the runtime's other teardown steps.
         */
        fun shutdown()
    }
}
