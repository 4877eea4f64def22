package barcodeimpl

import barcode.BarcodeDetector
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import visioninput.InputFrame

/**
 * Decodes every barcode in a frame with ZXing. Each barcode is a map of rawValue, rawBytes, format
 * and corners (the four corners of its box in the upright frame).
 */
class BarcodeDetectorImpl : BarcodeDetector {
    private val reader = GenericMultipleBarcodeReader(MultiFormatReader())

    /** A completed task: the barcodes found (an empty list for none), or the failure. */
    fun process(frame: InputFrame): Task<List<Map<String, Any?>>> = try {
        val width = frame.width
        val height = frame.height
        // Luminance only: the bitmap's pixels, or the Y plane (copied whole, as rows are rowStride apart).
        val luminance = frame.bitmap?.let {
            // Pixels are read with stride width into a width × height array, row after row.
            val pixels = IntArray(width * height)
            it.getPixels(pixels, 0, width, 0, 0, width, height)
            RGBLuminanceSource(width, height, pixels).matrix
        } ?: frame.image!!.planes[0].let {
            // The duplicate has its own position, so rewinding it leaves the plane buffer's
            // position unchanged.
            val buffer = it.buffer.duplicate().apply { rewind() }
            // Sized rowStride × height; the last row may be shorter than rowStride, so only
            // remaining() bytes are read and the rest stay zero.
            val rows = ByteArray(it.rowStride * height).also { bytes -> buffer.get(bytes, 0, buffer.remaining()) }
            // With rowStride as data width, each row is cropped back to width pixels.
            PlanarYUVLuminanceSource(rows, it.rowStride, height, 0, 0, width, height, false).matrix
        }
        // ZXing finds 1-D codes only across rows, so the frame is turned upright first.
        val upright = ByteArray(luminance.size)
        for (y in 0 until height) for (x in 0 until width) {
            upright[when (frame.rotation) {
                // Pixel (x, y) goes to row x, column height-1-y of a height-wide image; with width
                // 4 and height 3, (0, 0) lands at index 2.
                90 -> x * height + height - 1 - y
                180 -> (height - 1 - y) * width + width - 1 - x
                270 -> (width - 1 - x) * height + y
                else -> y * width + x
            }] = luminance[y * width + x]
        }
        // 90 and 270 swap width and height; any other rotation keeps them, as in the unrotated
        // layout above.
        val turned = frame.rotation % 180 != 0
        val uprightWidth = if (turned) height else width
        val uprightHeight = if (turned) width else height
        val source = PlanarYUVLuminanceSource(upright, uprightWidth, uprightHeight, 0, 0, uprightWidth, uprightHeight, false)
        val results = try {
            reader.decodeMultiple(BinaryBitmap(HybridBinarizer(source))).toList()
        } catch (e: NotFoundException) {
            emptyList()
        }
        Tasks.forResult(results.map(::describe))
    } catch (e: Exception) {
        // Any other exception, including a frame with neither bitmap nor image, becomes a failed
        // task.
        Tasks.forException(e)
    }

    private fun describe(result: Result): Map<String, Any?> {
        // ZXing gives 3 finder points for a QR code and 2 end points for a 1-D code; their box stands in for the corners.
        val points = result.resultPoints.orEmpty().filterNotNull()
        // A result without points gets an empty corner list.
        val corners = if (points.isEmpty()) emptyList() else {
            val left = points.minOf { it.x }
            val top = points.minOf { it.y }
            val right = points.maxOf { it.x }
            val bottom = points.maxOf { it.y }
            listOf(listOf(left, top), listOf(right, top), listOf(right, bottom), listOf(left, bottom))
        }
        return mapOf("rawValue" to result.text, "rawBytes" to result.rawBytes, "format" to result.barcodeFormat.name, "corners" to corners)
    }
}
