/*
 * Robolectric tests that each wrap a target in CameraCallbackHandler with an integer kind, call
 * one callback method, and check the target afterward. Camera tests use proxy image readers, fake
 * Image and Frame types, and a direct executor so that listeners run on the calling thread.
 * Scanner tests build barcode frames with ZXing, push them through processImage, and drain the
 * main looper so that posted results reach sink. The remaining tests drive the then,
 * createComponent, commitContent and multi-factor paths against document, task, auth and component
 * targets.
 */
package app.camera.core

import activity.*
import android.content.*
import android.graphics.Bitmap
import android.hardware.camera2.*
import android.net.Uri
import android.os.*
import android.util.Size
import android.view.Surface
import appcore.AppInstance
import authimpl.UserRecord
import authinternal.FactorResolver
import cameraimpl.*
import cameramanager.*
import channels.Reply
import com.google.android.gms.tasks.*
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.*
import com.google.firebase.firestore.FirebaseFirestoreException.Code
import com.google.firebase.storage.*
import com.google.zxing.BarcodeFormat.*
import com.google.zxing.MultiFormatWriter
import components.*
import core.*
import credentials.AuthCredentialsProvider
import futures.*
import heartbeat.*
import inject.Provider
import io.flutter.plugins.firebase.auth.*
import mfa.*
import model.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import platform.UserAgentSource
import platform.bridge.DelegatingAdapter
import protos.*
import query.*
import remote.DocumentDatastore
import scanner.*
import scannerconfig.DetectionSpeed.*
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * The Robolectric runner supplies the Android classes and the shadowed main looper that
 * idleMainLooper drains.
 */
@RunWith(RobolectricTestRunner::class)
class CameraCallbackHandlerTest {
    companion object {
        /**
         * Runs each task on the calling thread, so a listener added with it fires inside the call
         * that completes its future.
         */
        val direct = Executor { it.run() }

        // latest = last image, next = first; a listener set on it goes to onListener
        fun reader(vararg images: Image, onListener: (ImageAvailableListener) -> Unit = {}) =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageReaderHandle::class.java)) { _, m, a ->
                when (m.name) {
                    "acquireLatestImage" -> images.lastOrNull()
                    "acquireNextImage" -> images.firstOrNull()
                    else -> onListener(a[0] as ImageAvailableListener)
                }
            } as ImageReaderHandle

        /**
         * Fetches an app by name; the tests here look up f1 and f5.
         */
        fun app(name: String) = AppInstance.getInstanceByName(name)
        val context get() = RuntimeEnvironment.getApplication()
    }

    /**
     * Fake camera image of fixed 4 by 3 size; closed shows whether the code under test closed it.
     */
    class Image : CameraImage {
        var closed = false
        override fun getWidth() = 4
        override fun getHeight() = 3
        override fun getImageInfo() = info.ImageInfoHolder(metadata.ImageDetails(null, imaging.TagSet.EMPTY, 9))
        override fun close() { closed = true }
    }

    /**
     * d is set only if the listener runs before addListener returns, so this reports whether f was
     * already complete at this moment, not later.
     */
    fun done(f: ResultCompleter): Boolean { var d = false; f.addListener({ d = true }, direct); return d }

    /**
     * type is an ImageFormat code (35 is YUV_420_888, 256 is JPEG); bytes fill the first plane
     * with row stride stride, and turn is the reported rotation.
     */
    class Frame(type: Int, val bytes: ByteArray, w: Int = 200, h: Int = 200, turn: Int = 0, stride: Int = w) : ImageFrame {
        var closed = false
        fun plane(data: ByteArray, row: Int) = object : android.media.Image.Plane() {
            override fun getRowStride() = row
            override fun getPixelStride() = 1; override fun getBuffer() = ByteBuffer.wrap(data)
        }
        /**
         * Each chroma byte is -128, which is 128 unsigned, so toBitmap's u and v come out 0 and
         * each pixel is gray with all channels equal to its luma; at 200 by 200 the last read, 99
         * * 100 + 99, is the plane's final byte.
         */
        val chroma = plane(ByteArray(w * h / 4) { -128 }, w / 2)
        /**
         * U and V share one neutral plane object.
         */
        val parts = arrayOf(plane(bytes, stride), chroma, chroma)
        override val source = ImageFrame.Source {
            object : android.media.Image() {
                override fun getFormat() = type
                override fun getWidth() = w; override fun getHeight() = h
                override fun getTimestamp() = 0L; override fun getTransform() = 0; override fun getScalingMode() = 0
                /**
                 * A JPEG frame exposes only its first plane, which carries the encoded bytes.
                 */
                override fun getPlanes(): Array<Plane> = if (type == 256) arrayOf(parts[0]) else parts
                override fun close() {}
            }
        }
        override val imageInfo = ImageFrame.Info { turn }
        /**
         * A second close throws IllegalStateException, so any double close fails the test.
         */
        override fun close() { check(!closed); closed = true }
    }

    /**
     * Gets, in arrival order, each delivered list of raw values and each detection error; every
     * test instance starts with its own.
     */
    val sink = TaskRunnableTest.Sink()
    /**
     * Last bitmap passed to onResult; stays null unless a scanner runs in bitmap mode.
     */
    var image: Bitmap? = null
    /**
     * Timeout 500 ms; each barcode map is reduced to its rawValue entry, and errors go to sink
     * unchanged.
     */
    fun scanner(speed: scannerconfig.DetectionSpeed, bitmap: Boolean = false) =
        BarcodeScannerController(speed, 500, bitmap, { b, i, _, _ -> sink.emit(b.map { it["rawValue"] }); image = i }, sink::emit)

    // QR, or CODE_128 stored a quarter turn counter-clockwise
    fun yuv(text: String, turned: Boolean = false): Frame {
        // A turned code is encoded 300 wide by 80 high, then stored as an 80 by 300 frame with
        // rotation 90.
        val (w, h) = if (turned) 300 to 80 else 200 to 200
        // In the matrix, true marks a black module at column x, row y.
        val m = MultiFormatWriter().encode(text, if (turned) CODE_128 else QR_CODE, w, h)
        // Black becomes luma 0, white -1 (255 unsigned). When turned, stored pixel (x, y) takes
        // matrix cell (299 - y, x), so pixel 0 holds the matrix's top-right cell and a clockwise
        // quarter turn restores the code.
        val y = ByteArray(w * h) { i -> if (if (turned) m[w - 1 - i / h, i % h] else m[i % w, i / w]) 0 else -1 }
        return if (turned) Frame(35, y, h, w, 90) else Frame(35, y)
    }

    fun scan(scanner: BarcodeScannerController, frame: Frame) = frame.also {
        // Kind 0 with a scanner target hands the frame to its detection.
        CameraCallbackHandler(scanner, 0).processImage(it)
        // Results are posted to the main looper, so they reach sink only after this drain.
        idleMainLooper()
    }

    private val firestore = FirebaseFirestore()

    /**
     * Runs the continuation that type picks for target on task and returns its result.
     */
    private fun then(target: Any?, type: Int, task: Task<Any?>) = CameraCallbackHandler(target, type).then(task)

    /**
     * An already successful task, unlike done(ResultCompleter), which checks completion.
     */
    private fun done(value: Any?): Task<Any?> = Tasks.forResult(value)

    /**
     * A found document has an empty field map and a missing one null fields, the two shapes
     * ProtoDecoder produces.
     */
    private fun doc(key: String, seconds: Long, found: Boolean = true) =
        StoredDocument(key, Version(seconds, 0), if (found) mapOf() else null)

    /**
     * Shutdowns requested while cameras are releasing wait for every release; a later one releases
     * nothing again.
     */
    @Test fun shutdownsShareDeinitAndReleaseEachCameraOnce() {
        val registry = CameraRegistry()
        val releases = ArrayList<ResultCompleter>()
        // Each release call creates and records a new completer, so releases.size counts release
        // calls.
        repeat(2) { registry.cameras["$it"] = CameraHandle { ResultCompleter().also(releases::add) } }
        val runtime = CameraRuntime({}, registry, direct)
        val (first, second, third) = List(3) { ResultCompleter() }
        CameraCallbackHandler(runtime, 0).attachCompleter(first)
        CameraCallbackHandler(runtime, 0).attachCompleter(second)
        // With one of two releases done, neither shutdown has completed.
        releases[0].onData(null)
        assertFalse(done(first) || done(second))
        releases[1].onData(null)
        assertTrue(done(first) && done(second))
        // Once all are released, a third shutdown completes at once and size stays 2.
        CameraCallbackHandler(runtime, 0).attachCompleter(third)
        assertTrue(done(third) && releases.size == 2)
    }

    /**
     * Kind 3 on an availability monitor lists the manager's cameras into a completer.
     */
    @Test fun refreshCameraList() {
        val manager = getApplication().getSystemService(CameraManager::class.java)!!
        fun refresh(wrapper: CameraManagerWrapper = CameraManagerWrapper(manager)) = ResultCompleter().also {
            CameraCallbackHandler(CameraAvailabilityMonitor(direct, wrapper), 3).attachCompleter(it)
        }
        assertEquals(emptyList<Any>(), refresh().get())
        val ids = listOf("0", "1")
        for (id in ids) shadowOf(manager).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics())
        // Each id comes back alone in a CameraIdentifier whose second field is null.
        assertEquals(ids.map { CameraIdentifier(arrayListOf(it), null) }, refresh().get())
        val failing = refresh(object : CameraManagerWrapper(manager) {
            override fun getCameraIds(): Array<String> = throw CameraAccessError(Exception())
        })
        // The failure surfaces only on get, with a CameraListError as its cause.
        assertTrue(assertThrows(Exception::class.java) { failing.get() }.cause is CameraListError)
    }

    /**
     * Kind 11 stores the completer in the holder; kind 0 on an AsyncTransform makes apply return
     * the transform's future.
     */
    @Test fun completerAndTransform() {
        val holder = processing.SettableFutureHolder()
        val future = util.Utilities.getFuture(CameraCallbackHandler(holder, 11)) as ResultCompleter
        holder.completer!!.onData(5)
        assertEquals(5, future.get())
        val transform = camerautil.AsyncTransform { FutureUtil.immediateFuture(it) }
        assertEquals(7, (CameraCallbackHandler(transform, 0).apply(7) as ResultCompleter).get())
    }

    /**
     * reader(a, b) gives a as the next image and b as the latest.
     */
    @Test fun incomingImages() {
        val buffered = ArrayList<CameraImage>()
        val tracker = ImageReaderTracker(buffered::add)
        val (a, b) = Image() to Image()
        CameraCallbackHandler(tracker, 2).onImageAvailable(reader(a, b))
        CameraCallbackHandler(tracker, 2).onImageAvailable(reader())
        // The empty reader yields nothing, so only a is buffered and the incoming count stays 1.
        assertTrue(buffered == listOf(a) && tracker.incomingCount == 1)
        CameraCallbackHandler(tracker, 8).onImageAvailable(reader(a))
        // Kind 8 closes the image it acquires instead of keeping it.
        assertTrue(a.closed)
        // Kind 5 feeds the zero-shutter-lag buffer, here buffered::add.
        CameraCallbackHandler(zsl.ZslController(buffered::add), 5).onImageAvailable(reader(a, b))
        // The latest image, b, is the one buffered.
        assertSame(b, buffered.last())
    }

    @Test fun surfaceRequestFromProducer() {
        val producer = io.flutter.view.TextureRegistry.SurfaceProducer()
        CameraCallbackHandler(producer, 19).onSurfaceRequested(object : PreviewSurfaceRequest {
            override val resolution = Size(6, 4)
            override fun invalidate() {}
            override fun provideSurface(s: Surface, e: Executor, l: PreviewSurfaceRequest.ResultListener) = l.onResult(0)
        })
        // The request reported its result during the call, and by then the producer's surface is
        // no longer valid.
        assertFalse(producer.surface.isValid)
    }

    /**
     * One UNRESTRICTED scanner delivers every frame, whatever its format or turn.
     */
    @Test
    fun scansYuvJpegBitmapFrames() {
        val s = scanner(UNRESTRICTED)
        // A frame is closed once its barcodes are delivered.
        assertTrue(scan(s, yuv("qr")).closed)
        // Decoded because rotation 90 turns the stored code upright.
        scan(s, yuv("CODE128", turned = true))
        val jpeg = ByteArrayOutputStream()
        // Multiplying a luma byte by 0x10101 copies it into R, G and B: 0 gives 0, black, and -1
        // gives 0xFFFEFEFF, opaque near-white.
        Bitmap.createBitmap(yuv("jpeg").bytes.map { it * 0x10101 }.toIntArray(), 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg)
        scan(s, Frame(256, jpeg.toByteArray()))
        // An all-white frame holds no code and delivers an empty list, not an error.
        scan(s, Frame(35, ByteArray(40000) { -1 }))
        // Bitmap mode also hands the prepared bitmap to onResult.
        scan(scanner(UNRESTRICTED, true), yuv("bitmap"))
        // One list per frame, in scan order.
        assertEquals(listOf(listOf("qr"), listOf("CODE128"), listOf("jpeg"), listOf<Any>(), listOf("bitmap")), sink)
        assertNotNull(image)
    }

    @Test
    fun failureReportedBadTurnRefused() {
        val s = scanner(UNRESTRICTED)
        // The first frame has luma row stride 0; the second holds a QR code.
        val frames = listOf(Frame(35, ByteArray(40000), stride = 0), yuv("qr"))
        // Both frames are submitted before the looper drains, so both detections are in flight
        // together.
        frames.forEach(CameraCallbackHandler(s, 0)::processImage)
        idleMainLooper()
        // The error arrives first, then the QR result, and both frames end closed, the failed one
        // included.
        assertTrue(frames.all { it.closed } && sink[0] is IndexOutOfBoundsException && sink[1] == listOf("qr"))
        // A 45-degree turn reaches the caller of scan as IllegalArgumentException, not onError.
        assertThrows(IllegalArgumentException::class.java) { scan(s, Frame(35, ByteArray(40000), turn = 45)) }
    }

    /**
     * NORMAL speed scans one frame per 500 ms window.
     */
    @Test
    fun normalSpeedOneFramePerTimeout() {
        val s = scanner(NORMAL)
        scan(s, yuv("one"))
        // A frame arriving inside the window is dropped but still closed.
        assertTrue(scan(s, yuv("two")).closed)
        // Advancing the main looper clock by the full 500 ms ends the window.
        idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        scan(s, yuv("three"))
        assertEquals(listOf(listOf("one"), listOf("three")), sink)
    }

    /**
     * Kind 3 on a datastore decodes a batch get and rethrows failures unchanged.
     */
    @Test
    fun batchGetDecodesDocumentsAndUnauthenticatedInvalidatesTokens() {
        val invalidated = ArrayList<String>()
        val datastore = DocumentDatastore(DocumentDatastore.CallCredentials({ invalidated += "auth" }, { invalidated += "appCheck" }))
        // Read time is 9 s 5 ns; c/1 has fields and update time 3 s, c/2 has neither.
        val response = DocumentsResponse(Timestamp(9, 5), listOf(DocumentProto("c/1", mapOf(), Timestamp(3, 0)), DocumentProto("c/2", null, null)))
        val (found, missing) = then(datastore, 3, done(response)) as List<StoredDocument>
        // The found document takes its update time; the missing one takes the read time, 9 s 5 ns.
        assertEquals(listOf("c/1", Version(3, 0), "c/2", Version(9, 5)), listOf(found.key, found.version, missing.key, missing.version))
        assertTrue(found.isFoundDocument() && missing.isNoDocument())

        // Every error code comes back as the very same exception.
        for (code in Code.values()) {
            val error = FirebaseFirestoreException("x", code)
            assertSame(error, assertThrows(FirebaseFirestoreException::class.java) { then(datastore, 3, Tasks.forException(error)) })
        }
        // Over all codes each token is invalidated exactly once, auth first, so just one code
        // triggers invalidation.
        assertEquals(listOf("auth", "appCheck"), invalidated)
    }

    /**
     * Kind 5 copies a task's value or exception into a TaskCompletionSource.
     */
    @Test
    fun taskOutcomePassesToCompletionSource() {
        val source = TaskCompletionSource<Any?>()
        then(source, 5, done("value"))
        assertEquals("value", source.task.result)
        val failing = TaskCompletionSource<Any?>()
        val error = IllegalStateException()
        then(failing, 5, Tasks.forException(error))
        assertSame(error, failing.task.exception)
    }

    @Test
    fun documentQueryAndLookupSnapshots() {
        val cached = StoredDocument("c/1", Version(1, 0), mapOf(), true)
        val snapshot = then(DocumentReference("c/1", firestore), 14, done(cached)) as DocumentSnapshot
        // The snapshot carries the cache and pending-write flags and wraps the same document
        // object.
        assertTrue(snapshot.fromCache && snapshot.hasPendingWrites && snapshot.document === cached)

        val view = QueryViewSnapshot(listOf(cached))
        assertSame(view, (then(Query("c", firestore), 15, done(view)) as QuerySnapshot).viewSnapshot)

        val lookup = Transaction(firestore)
        assertEquals("c/1", (then(lookup, 16, done(listOf(doc("c/1", 1)))) as DocumentSnapshot).document!!.key)
        val missing = then(lookup, 16, done(listOf(doc("c/2", 1, found = false)))) as DocumentSnapshot
        assertEquals("c/2", missing.key)
        // A missing document still yields a snapshot with its key but no document.
        assertNull(missing.document)
        // A lookup must return exactly one document; two throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { then(lookup, 16, done(listOf(doc("c/1", 1), doc("c/2", 1)))) }
    }

    /**
     * Kind 0 passes the task through while recording each document's read version.
     */
    @Test
    fun transactionRecordsReadVersionsAndAbortsOnChange() {
        val transaction = TransactionState()
        val task = done(listOf(doc("c/1", 1), doc("c/2", 0, found = false)))
        assertSame(task, then(transaction, 0, task))
        // A missing document is recorded as Version.NONE.
        assertEquals(mapOf("c/1" to Version(1, 0), "c/2" to Version.NONE), transaction.readVersions)
        then(transaction, 0, done(listOf(doc("c/1", 1))))
        // A different version for a document already read fails with ABORTED; the same version,
        // above, is accepted.
        val error = assertThrows(FirebaseFirestoreException::class.java) { then(transaction, 0, done(listOf(doc("c/1", 2)))) }
        assertEquals(Code.ABORTED, error.code)
    }

    /**
     * TaskRunnable 19 injects auth into a deferred component once; TaskRunnable 20 holds values
     * back until the lazy set is first read.
     */
    @Test fun deferredAuthOnceLazySetQueues() {
        val credentials = AuthCredentialsProvider()
        val component = DeferredComponent().apply { handler = CameraCallbackHandler(credentials, 0) }
        val auth = FirebaseAuth.getInstance(app("f1"))
        TaskRunnable(19, component, Provider { auth }).run()
        // Injection sets the internal auth, counts one token, and registers one id-token listener
        // and one refresh listener.
        assertEquals(listOf(auth, 1, listOf(credentials.idTokenListener), 1),
            listOf(credentials.internalAuth, credentials.tokenCounter, auth.idTokenListeners, auth.refreshScheduler.listenerCount))
        // A second injection into the same component throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { TaskRunnable(19, component, Provider { auth }).run() }
        val set = LazyValueSet()
        TaskRunnable(20, set, Provider { "a" }).run()
        // Before the first get, the provided value is held back and values stays null.
        assertNull(set.values)
        assertEquals(setOf("a"), set.get())
        TaskRunnable(20, set, Provider { "b" }).run()
        // After get, later values go into values directly.
        assertEquals(setOf("a", "b"), set.values)
    }

    @Test fun resolveMultiFactorSignIn() {
        val user = UserRecord("f3")
        MultiFactorStore.resolvers["r"] = FactorResolver("f3", FactorResolver.Session("s"), user)
        MultiFactorStore.assertions["totp"] = TotpFactorAssertion()
        MultiFactorStore.assertions["other"] = object : FactorAssertion {}
        val replies = ArrayList<Any?>()
        // Arguments are resolver id, phone assertion and TOTP assertion id, in that order.
        fun resolve(vararg args: Any?) = CameraCallbackHandler(null, 0).resolveMultiFactorSignIn(arrayListOf(*args), Reply { replies += it })
        // An unknown resolver replies with an error triple instead of throwing.
        resolve("none", null, "totp")
        resolve("r", PigeonPhoneMultiFactorAssertion().apply { verificationId = "id"; verificationCode = "123" }, null)
        resolve("r", null, "totp")
        // An assertion of unsupported type throws at once rather than replying.
        assertThrows(IllegalArgumentException::class.java) { resolve("r", null, "other") }
        // Successful replies are posted, so they arrive only after this drain.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(listOf("Exception", "Resolver not found", null), listOf(user), listOf(user)), replies)
    }

    @Test fun createComponent() {
        val lookup = object : ComponentLookup {
            override fun get(type: Class<*>) = if (type == AppInstance::class.java) app("f5") else context
            // Echoing the key back shows which set the controller asked for.
            override fun setOf(key: QualifiedKey) = hashSetOf(key)
            // The provider returns the requested type itself, so userAgent.get() names the type
            // asked for.
            override fun getProvider(type: Class<*>) = Provider { type }
            override fun getQualified(key: QualifiedKey) = Executor(Runnable::run)
        }
        val beats = CameraCallbackHandler(QualifiedKey.unqualified(Executor::class.java), 6).createComponent(lookup) as HeartBeatController
        assertEquals(listOf(app("f5").persistenceKey(), setOf(QualifiedKey.unqualified(HeartBeatConsumer::class.java)), UserAgentSource::class.java),
            listOf(beats.persistenceKey, beats.consumers, beats.userAgent.get()))
        // The storage component takes its app from the lookup's AppInstance.
        assertSame(app("f5"), (CameraCallbackHandler(StorageRegistrar(), 17).createComponent(lookup) as StorageRegistrar.Component).app)
    }

    @Test fun commitContent() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val view = widgets.ContentEditText(host)
        val content = DelegatingAdapter(Uri.parse("content://m/1"), ClipDescription("", arrayOf()), null)
        val handler = CameraCallbackHandler(view, 0)
        // Kind 0 on the edit text accepts the content and inserts the URI as text.
        assertTrue(handler.commitContent(content, 1, Bundle.EMPTY))
        assertEquals("content://m/1", "${view.text}")
        // Same content, except that requesting permission throws.
        content.target = object : imecompat.ContentInfoImpl by content.target as imecompat.ContentInfoImpl {
            override fun requestPermission() = error("")
        }
        // The throw becomes a false result, not an exception.
        assertFalse(handler.commitContent(content, 1, null))
    }
}
