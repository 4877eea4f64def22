package scanner

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import events.EventEmitter

/** Passes a detection's barcodes to its [ScanSuccessHandler]. */
class SuccessListenerAdapter(val target: ScanSuccessHandler, val kind: Int) : OnSuccessListener<List<Map<String, Any?>>> {
    override fun onSuccess(barcodes: List<Map<String, Any?>>) = target.onBarcodes(barcodes)
}

/** Reports a failed detection to the scanner's caller and closes the frame it was run on. */
class ScanFailureListener(val target: BarcodeScannerController, val kind: Int) : OnFailureListener {
    override fun onFailure(error: Exception) {
        // The caller hears of the error before any frame is closed.
        target.onError(error)
        // Closes the oldest frame in flight; with none queued, poll gives null and nothing is
        // closed.
        target.framesInFlight.poll()?.close()
    }
}

/** Holds the barcode stream's sink; null while nobody listens. */
class SinkHolder(var sink: EventEmitter? = null)
