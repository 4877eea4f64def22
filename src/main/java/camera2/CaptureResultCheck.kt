package camera2

import android.hardware.camera2.TotalCaptureResult

/** A condition a pending capture waits for; true once a result meets it. */
fun interface CaptureResultCheck {
    /**
     * Called for each result while pending; a true return ends the wait.
     */
    fun check(result: TotalCaptureResult): Boolean
}
