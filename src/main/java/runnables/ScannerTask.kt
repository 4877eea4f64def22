package runnables

import scanner.BarcodeScannerController

/** Kind 5: the scanner's timeout has passed, so NORMAL speed may scan the next frame. */
class ScannerTask(val target: BarcodeScannerController, val kind: Int) : Runnable {
    override fun run() {
        // Only clears the flag; frames dropped during the timeout stay dropped.
        target.scannerTimeout = false
    }
}
