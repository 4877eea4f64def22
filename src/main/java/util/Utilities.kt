package util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageFormat
import app.camera.core.ImageFrame
import futures.CompleterAttacher
import futures.ResultCompleter
import listenable.ObservableFuture

object Utilities {
    /** A future that the attacher's completer completes; the completer is attached before this returns. */
    fun getFuture(attacher: CompleterAttacher): ObservableFuture = ResultCompleter().also { attacher.attachCompleter(it) }

    /** The frame's media image as a bitmap: a JPEG decoded, or YUV_420_888 converted to ARGB. */
    fun toBitmap(frame: ImageFrame): Bitmap {
        val image = frame.source.mediaImage()!!
        val planes = image.planes
        if (image.format == ImageFormat.JPEG) {
            // duplicate leaves the plane's own position untouched; rewind reads from the start.
            val buffer = planes[0].buffer.duplicate().apply { rewind() }
            val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
        // YUV_420_888 orders planes Y, U, V; each has its own row and pixel stride.
        val (luma, chromaBlue, chromaRed) = planes
        val width = image.width
        val pixels = IntArray(width * image.height)
        for (index in pixels.indices) {
            val x = index % width
            val y = index / width
            // U and V cover 2x2 pixels each; both are stored around 128.
            val brightness = luma.buffer.get(y * luma.rowStride + x * luma.pixelStride).toInt() and 255
            // Masking makes the byte unsigned: stored -128 reads 128, so u is 0.
            val u = (chromaBlue.buffer.get(y / 2 * chromaBlue.rowStride + x / 2 * chromaBlue.pixelStride).toInt() and 255) - 128
            val v = (chromaRed.buffer.get(y / 2 * chromaRed.rowStride + x / 2 * chromaRed.pixelStride).toInt() and 255) - 128
            // Clamping holds each channel in 0..255: brightness 255 with v 127 gives 433 red,
            // stored as 255.
            pixels[index] = Color.rgb(
                (brightness + 1.402f * v).toInt().coerceIn(0, 255),
                (brightness - 0.344f * u - 0.714f * v).toInt().coerceIn(0, 255),
                (brightness + 1.772f * u).toInt().coerceIn(0, 255),
            )
        }
        return Bitmap.createBitmap(pixels, width, image.height, Bitmap.Config.ARGB_8888)
    }
}
