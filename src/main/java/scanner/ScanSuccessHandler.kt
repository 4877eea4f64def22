package scanner

import android.graphics.Bitmap
import app.camera.core.ImageFrame
import kotlin.jvm.internal.Ref
import visioninput.InputFrame

/** Delivers one frame's barcodes to the scanner's caller, then closes the frame. */
class ScanSuccessHandler(
    private val scanner: BarcodeScannerController,
    private val frame: ImageFrame,
    private val inputImage: InputFrame,
    private val bitmapRef: Ref.ObjectRef<Bitmap?>,
) {
    init {
        // Queued at construction, so the failure listener can close this frame if detection fails.
        scanner.framesInFlight.add(frame)
    }

    fun onBarcodes(barcodes: List<Map<String, Any?>>) {
        // Corners are in the upright image, so a quarter turn swaps the reported size.
        val turned = inputImage.rotation % 180 != 0
        // For example, a 640x480 frame at rotation 90 is reported as 480x640.
        val width = if (turned) inputImage.height else inputImage.width
        val height = if (turned) inputImage.width else inputImage.height
        scanner.onResult(barcodes, bitmapRef.element, width, height)
        // Removed before closing, so a later failure cannot poll this frame and close it again.
        scanner.framesInFlight.remove(frame)
        frame.close()
    }
}
