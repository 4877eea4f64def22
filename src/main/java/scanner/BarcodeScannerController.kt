package scanner

import android.graphics.Bitmap
import app.camera.core.ImageFrame
import barcode.BarcodeDetector
import barcodeimpl.BarcodeDetectorImpl
import scannerconfig.DetectionSpeed
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * One running scanner: how often frames are scanned, and where results go. [onResult] gets each
 * frame's barcodes, the prepared bitmap in [bitmapMode] (else null), and the upright frame size
 * the corners refer to; [onError] gets a failed detection.
 */
class BarcodeScannerController(
    val detectionSpeed: DetectionSpeed,
    val timeoutMillis: Long,
    val bitmapMode: Boolean,
    val onResult: (barcodes: List<Map<String, Any?>>, image: Bitmap?, width: Int, height: Int) -> Unit,
    val onError: (Exception) -> Unit,
    val barcodeDetector: BarcodeDetector? = BarcodeDetectorImpl(),
) {
    /** Set while NORMAL speed waits out its timeout; frames that arrive meanwhile are dropped. */
    @Volatile
    var scannerTimeout = false

    /** Frames whose detection runs, in the order of their detections; a failure closes the first, as its success handler would. */
    val framesInFlight = ConcurrentLinkedQueue<ImageFrame>()
}
