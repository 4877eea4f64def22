package app.camera.core

import android.graphics.Bitmap
import android.media.Image
import camerastate.CameraStartInfo
import channels.*
import com.google.android.gms.internal.mlkit_vision_barcode.*
import com.google.firebase.firestore.T_2
import com.google.zxing.BarcodeFormat.*
import com.google.zxing.MultiFormatWriter
import events.EventEmitter
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import mobilescanner.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import platform.bridge.DelegatingAdapter
import scanner.*
import scannerconfig.DetectionSpeed.*

@RunWith(RobolectricTestRunner::class)
class ScannerJobsTest {
    class Frame(type: Int, val bytes: ByteArray, w: Int = 200, h: Int = 200, turn: Int = 0, stride: Int = w) : ImageFrame {
        var closed = false
        fun plane(data: ByteArray, row: Int) = object : Image.Plane() {
            override fun getRowStride() = row
            override fun getPixelStride() = 1; override fun getBuffer() = ByteBuffer.wrap(data)
        }
        val chroma = plane(ByteArray(w * h / 4) { -128 }, w / 2)
        val parts = arrayOf(plane(bytes, stride), chroma, chroma)
        override val source = ImageFrame.Source {
            object : Image() {
                override fun getFormat() = type
                override fun getWidth() = w; override fun getHeight() = h
                override fun getTimestamp() = 0L; override fun getTransform() = 0; override fun getScalingMode() = 0
                override fun getPlanes(): Array<Plane> = if (type == 256) arrayOf(parts[0]) else parts
                override fun close() {}
            }
        }
        override val imageInfo = ImageFrame.Info { turn }
        override fun close() { closed = true }
    }

    class Sink : ArrayList<Any?>(), EventEmitter, MethodResult {
        override fun emit(event: Any?) { add(event) }
        override fun emitError(code: String, message: String?, details: Any?) { add(message) }
        override fun success(result: Any?) { add(result) }
        override fun error(details: Any?, code: String, message: String?) { add(code) }
    }

    val sink = Sink()
    var image: Bitmap? = null
    fun scanner(speed: scannerconfig.DetectionSpeed, bitmap: Boolean = false) =
        BarcodeScannerController(speed, 500, bitmap, { b, i, _, _ -> sink.emit(b.map { it["rawValue"] }); image = i }, sink::emit)

    // QR, or CODE_128 stored a quarter turn counter-clockwise
    fun yuv(text: String, turned: Boolean = false): Frame {
        val (w, h) = if (turned) 300 to 80 else 200 to 200
        val m = MultiFormatWriter().encode(text, if (turned) CODE_128 else QR_CODE, w, h)
        val y = ByteArray(w * h) { i -> if (if (turned) m[w - 1 - i / h, i % h] else m[i % w, i / w]) 0 else -1 }
        return if (turned) Frame(35, y, h, w, 90) else Frame(35, y)
    }

    fun scan(scanner: BarcodeScannerController, frame: Frame) = frame.also {
        CameraCallbackHandler(scanner, 0).processImage(it)
        idleMainLooper()
    }

    @Test
    fun d1_scansYuvJpegBitmapFrames() {
        val s = scanner(UNRESTRICTED)
        assertTrue(scan(s, yuv("qr")).closed)
        scan(s, yuv("CODE128", turned = true))
        val jpeg = ByteArrayOutputStream()
        Bitmap.createBitmap(yuv("jpeg").bytes.map { it * 0x10101 }.toIntArray(), 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg)
        scan(s, Frame(256, jpeg.toByteArray()))
        scan(s, Frame(35, ByteArray(40000) { -1 }))
        scan(scanner(UNRESTRICTED, true), yuv("bitmap"))
        assertEquals(listOf(listOf("qr"), listOf("CODE128"), listOf("jpeg"), listOf<Any>(), listOf("bitmap")), sink)
        assertNotNull(image)
    }

    @Test
    fun d1_failureReportedBadTurnRefused() {
        val s = scanner(UNRESTRICTED)
        assertTrue(scan(s, Frame(35, ByteArray(40000), stride = 0)).closed)
        assertTrue(sink.single() is IndexOutOfBoundsException)
        assertThrows(IllegalArgumentException::class.java) { scan(s, Frame(35, ByteArray(40000), turn = 45)) }
    }

    @Test
    fun d1_normalSpeedOneFramePerTimeout() {
        val s = scanner(NORMAL)
        scan(s, yuv("one"))
        assertTrue(scan(s, yuv("two")).closed)
        idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        scan(s, yuv("three"))
        assertEquals(listOf(listOf("one"), listOf("three")), sink)
    }

    @Test
    fun d2_eventsGoToSinkOrAreDropped() {
        T_2(12, SinkHolder(sink), "raw").run()
        T_2(13, SinkHolder(sink), "bad").run()
        T_2(14, EventStreamHandler(sink), EventPayload("b", 1)).run()
        T_2(12, SinkHolder(), "x").run()
        assertEquals(listOf("raw", "bad", mapOf("name" to "b", "data" to 1)), sink)
    }

    @Test
    fun d3_pendingAnsweredOnce() {
        val calls = ScannerCallbacks(sink)
        T_2(18, calls, listOf("a")).run()
        T_2(15, calls, "x").run()
        calls.pendingResult = sink
        T_2(15, calls, "e").run()
        T_2(18, calls, listOf("x")).run()
        assertEquals(listOf(mapOf("name" to "barcode", "data" to listOf("a")), "MOBILE_SCANNER_BARCODE_ERROR"), sink)
    }

    @Test
    fun d4_startAnswersInfoOrErrorCode() {
        T_2(16, sink, CameraStartInfo(7, 640.0, 480.0, 0, false, 90, 0, 2, 1)).run()
        assertEquals(7L, (sink.removeAt(0) as Map<*, *>)["textureId"])
        for (e in listOf(AlreadyStartedException(), CameraOpenException(), NoCameraException(), Exception())) T_2(17, e, sink).run()
        assertEquals(listOf("ALREADY_STARTED", "CAMERA", "NO_CAMERA", "GENERIC").map { "MOBILE_SCANNER_${it}_ERROR" }, sink)
    }

    @Test
    fun d5_logEventIsBuilt() {
        val event = DelegatingAdapter(zzrb(listOf("QR_CODE")), 0).zza()
        assertEquals(listOf(zzra.TYPE_THICK, listOf("QR_CODE")), listOf(event.clientType, event.options.formats))
    }
}
