package app.camera.core

import android.hardware.camera2.*
import android.util.Size
import android.view.Surface
import camera2.*
import cameraimpl.*
import cameramanager.*
import camerasession.*
import com.google.firebase.firestore.T_2
import core.*
import futures.*
import imaging.ImageAvailableListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import platform.bridge.DelegatingAdapter
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
  val direct = Executor { it.run() }

  class Image : CameraImage {
    var closed = false
    override fun getWidth() = 4
    override fun getHeight() = 3
    override fun getImageInfo() = info.ImageInfoHolder(metadata.ImageDetails(null, imaging.TagSet.EMPTY, 9))
    override fun close() { closed = true }
  }

  // latest = last image, next = first; a listener set on it goes to onListener
  fun reader(vararg images: Image, onListener: (ImageAvailableListener) -> Unit = {}) =
    Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageReaderHandle::class.java)) { _, m, a ->
      when (m.name) {
        "acquireLatestImage" -> images.lastOrNull()
        "acquireNextImage" -> images.firstOrNull()
        else -> onListener(a[0] as ImageAvailableListener)
      }
    } as ImageReaderHandle

  fun done(f: ResultCompleter): Boolean { var d = false; f.addListener({ d = true }, direct); return d }

  @Test fun c1_shutdownsShareDeinitAndReleaseEachCameraOnce() {
    val registry = CameraRegistry()
    val releases = ArrayList<ResultCompleter>()
    repeat(2) { registry.cameras["$it"] = CameraHandle { ResultCompleter().also(releases::add) } }
    val runtime = CameraRuntime({}, registry, direct)
    val (first, second, third) = List(3) { ResultCompleter() }
    CameraCallbackHandler(runtime, 0).attachCompleter(first)
    CameraCallbackHandler(runtime, 0).attachCompleter(second)
    releases[0].onData(null)
    assertFalse(done(first) || done(second))
    releases[1].onData(null)
    assertTrue(done(first) && done(second))
    CameraCallbackHandler(runtime, 0).attachCompleter(third)
    assertTrue(done(third) && releases.size == 2)
  }

  @Test fun c2_refreshCameraList() {
    val manager = getApplication().getSystemService(CameraManager::class.java)!!
    fun refresh(wrapper: CameraManagerWrapper = CameraManagerWrapper(manager)) = ResultCompleter().also {
      CameraCallbackHandler(CameraAvailabilityMonitor(direct, wrapper), 3).attachCompleter(it)
    }
    assertEquals(emptyList<Any>(), refresh().get())
    val ids = listOf("0", "1")
    for (id in ids) shadowOf(manager).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics())
    assertEquals(ids.map { CameraIdentifier(arrayListOf(it), null) }, refresh().get())
    val failing = refresh(object : CameraManagerWrapper(manager) {
      override fun getCameraIds(): Array<String> = throw CameraAccessError(Exception())
    })
    assertTrue(assertThrows(Exception::class.java) { failing.get() }.cause is CameraListError)
  }

  @Test fun c3_c5_completerAndTransform() {
    val holder = processing.SettableFutureHolder()
    val future = util.Utilities.getFuture(CameraCallbackHandler(holder, 11)) as ResultCompleter
    holder.completer!!.onData(5)
    assertEquals(5, future.get())
    val transform = camerautil.AsyncTransform { FutureUtil.immediateFuture(it) }
    assertEquals(7, (CameraCallbackHandler(transform, 0).apply(7) as ResultCompleter).get())
  }

  @Test fun c4_incomingImages() {
    val buffered = ArrayList<CameraImage>()
    val tracker = ImageReaderTracker(buffered::add)
    val (a, b) = Image() to Image()
    CameraCallbackHandler(tracker, 2).onImageAvailable(reader(a, b))
    CameraCallbackHandler(tracker, 2).onImageAvailable(reader())
    assertTrue(buffered == listOf(a) && tracker.incomingCount == 1)
    CameraCallbackHandler(tracker, 8).onImageAvailable(reader(a))
    assertTrue(a.closed)
    CameraCallbackHandler(zsl.ZslController(buffered::add), 5).onImageAvailable(reader(a, b))
    assertSame(b, buffered.last())
  }

  @Test fun c6_surfaceRequestFromProducer() {
    val producer = io.flutter.view.TextureRegistry.SurfaceProducer()
    CameraCallbackHandler(producer, 19).onSurfaceRequested(object : PreviewSurfaceRequest {
      override val resolution = Size(6, 4)
      override fun invalidate() {}
      override fun provideSurface(s: Surface, e: Executor, l: PreviewSurfaceRequest.ResultListener) = l.onResult(0)
    })
    assertFalse(producer.surface.isValid)
  }

  @Test fun c7_captureChecksUseCasesSessionErrors() {
    val listener = CaptureResultListener()
    val unmet = CaptureResultCheck { false }
    listener.pendingChecks += listOf(CaptureResultCheck { true }, unmet)
    T_2(25, listener, TotalCaptureResultBuilder.newBuilder().build()).run()
    assertEquals(setOf(unmet), listener.pendingChecks)
    val sessions = ArrayList<Any>()
    val camera = CameraController { sessions.add(it) }
    val states = camera.attachState.useCaseStates
    for (id in "ab") states["$id"] = UseCaseState(id == 'a', true)
    for (id in "ba") T_2(26, camera, "$id").run()
    assertTrue(sessions == listOf(listOf("a"), listOf<String>()) && states.keys == setOf("a"))
    var kind: Any? = null
    T_2(27, SessionErrorListener { _, k -> kind = k }, SessionSettings()).run()
    assertEquals(SessionErrorKind.SESSION_ERROR_SURFACE_NEEDS_RESET, kind)
  }

  @Test fun c8_adapterImageRoles() {
    val image = Image()
    val adapter = DelegatingAdapter(reader(image) { it.onImageAvailable(null) }, 0)
    var heard: Any? = null
    adapter.setImageListener({ heard = it }, direct)
    assertSame(adapter, heard)
    val wrapped = adapter.acquireLatestImage()
    assertEquals("4 3 9", "${wrapped.width} ${wrapped.height} ${wrapped.imageInfo.timestamp}")
    wrapped.close()
    assertTrue(image.closed)
    Image().also { DelegatingAdapter(it, 1).onFailure(Exception()); assertTrue(it.closed) }
  }

  @Test fun c9_cameraDeviceCompatWrapper() {
    val device = Shadow.newInstanceOf("android.hardware.camera2.impl.CameraDeviceImpl") as CameraDevice
    assertSame(device, (DelegatingAdapter(device, null).target as cameradevice.CameraDeviceApi28).device)
  }
}
