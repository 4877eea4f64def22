package barcode

/** A barcode detector a scanner runs its frames through. */
interface BarcodeDetector
