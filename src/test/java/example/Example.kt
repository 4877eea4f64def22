/*
 * Sends a synthetic QR frame through the scanner's callback handler and prints the barcodes it
 * reports. It then prints a camera identifier, copies a string through two nested timeout sinks,
 * and prints a header list through DelegatingAdapter. Each step only prints its result and checks
 * nothing, so a wrong output shows only in the log.
 */
package example

import android.media.Image
import app.camera.core.CameraCallbackHandler
import app.camera.core.CameraIdentifier
import app.camera.core.ImageFrame
import app.io.Buffer
import app.io.Timeout
import app.io.TimeoutSink
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import core.HeaderListBuilder
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import platform.bridge.DelegatingAdapter
import scanner.BarcodeScannerController
import scannerconfig.DetectionSpeed

/** Uses a few of the library's callbacks as a caller would and prints what they give back. Not a test. */
@RunWith(RobolectricTestRunner::class)
class Example {
    /** A 200x200 YUV_420_888 camera frame whose luma plane shows a QR code of [text]. */
    class QrFrame(text: String) : ImageFrame {
        /**
         * Encodes the text into a 200x200 bit matrix in which the set bits are dark modules.
         */
        private val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        /**
         * Builds the luma plane row by row: index it becomes column it % 200 and row it / 200.
         * Dark modules become 0 and light ones -1, which is 255 as an unsigned byte.
         */
        private val luma = ByteArray(200 * 200) { if (matrix[it % 200, it / 200]) 0 else -1 }
        private fun plane(data: ByteArray, rowStride: Int) = object : Image.Plane() {
            override fun getRowStride() = rowStride
            override fun getPixelStride() = 1
            override fun getBuffer() = ByteBuffer.wrap(data)
        }
        override val source = ImageFrame.Source {
            object : Image() {
                override fun getFormat() = 35
                override fun getWidth() = 200
                override fun getHeight() = 200
                override fun getTimestamp() = 0L
                override fun getTransform() = 0
                override fun getScalingMode() = 0
                /**
                 * Only the luma plane carries the code. The two chroma planes are 100x100 with a
                 * row stride of 100 and hold zeros.
                 */
                override fun getPlanes() = arrayOf(plane(luma, 200), plane(ByteArray(10000), 100), plane(ByteArray(10000), 100))
                override fun close() {}
            }
        }
        override val imageInfo = ImageFrame.Info { 0 }
        /**
         * Prints when the handler closes the frame, which shows that the frame was released.
         */
        override fun close() = println("frame closed")
    }

    @Test
    fun main() {
        // The success callback prints the barcodes with the image size, and the error callback
        // prints the error.
        val scanner = BarcodeScannerController(DetectionSpeed.NORMAL, 500, false,
            { barcodes, _, width, height -> println("scanned in ${width}x$height: $barcodes") },
            { error -> println("scan failed: $error") })
        CameraCallbackHandler(scanner, 0).processImage(QrFrame("hello from the scanner"))
        // Idles the main looper so that any callbacks posted to it run before the next print.
        ShadowLooper.idleMainLooper()

        println(CameraIdentifier(arrayListOf("0", "1"), null))

        val out = ByteArrayOutputStream()
        val buffer = Buffer().apply { write("written through a timeout sink".toByteArray()) }
        // The outer sink, with a one-second timeout, writes the whole buffer through the inner
        // sink into the byte stream.
        TimeoutSink(Timeout(1, TimeUnit.SECONDS), TimeoutSink(out, Timeout(1, TimeUnit.SECONDS))).write(buffer, buffer.size)
        println("sink wrote: $out")

        val headers = HeaderListBuilder().apply { namesAndValues.addAll(listOf("accept", "text/plain", "x-id", "7")) }
        // Prints each name and value pair on its own "name: value" line.
        print(DelegatingAdapter(headers))
    }
}
