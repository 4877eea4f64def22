/*
 * Tests DelegatingAdapter, which wraps a target object, mostly with an integer kind, and exposes
 * many interfaces whose calls it forwards to that target. Each test wraps one kind of target, such
 * as an image reader, camera device, host activity, popup menu, stream or store, then calls the
 * adapter. It checks the result on the target or in Robolectric's shadows. Each test instance
 * creates its own host activity, and the ui adapters use it for window, clipboard and haptic
 * calls.
 */
package platform.bridge

import activity.*
import android.content.*
import android.graphics.Bitmap
import android.hardware.camera2.*
import android.net.Uri
import android.os.*
import android.view.*
import app.camera.core.*
import arch.Mapper
import auth.*
import authimpl.UserRecord
import com.google.android.gms.internal.mlkit_vision_barcode.*
import com.google.android.gms.tasks.*
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.D_2
import core.HeaderListBuilder
import functional.Sink
import functions.Transform
import futures.ResultCompleter
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import platform.*
import rpc.HeaderMetadata
import signals.Observer
import storage.*
import store.ValueStore
import transport.OutboundStream
import wiring.SelectorProvider
import work.CompletionTask
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicLong

@RunWith(RobolectricTestRunner::class)
class DelegatingAdapterTest {
    /**
     * A fully set up activity whose window, clipboard and decor view the ui tests inspect.
     */
    private val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    /**
     * Builds a kind-0 adapter around a holder given the host activity and, optionally, a fragment.
     */
    private fun ui(fragment: Any? = null) = DelegatingAdapter(D_2().also { it.b = host; it.d = fragment }, 0)

    @Test fun adapterImageRoles() {
        val image = CameraCallbackHandlerTest.Image()
        // The reader fires onImageAvailable as soon as it is set up, and the adapter reports
        // itself to the listener as the image source.
        val adapter = DelegatingAdapter(CameraCallbackHandlerTest.reader(image) { it.onImageAvailable(null) }, 0)
        var heard: Any? = null
        adapter.setImageListener({ heard = it }, CameraCallbackHandlerTest.direct)
        assertSame(adapter, heard)
        val wrapped = adapter.acquireLatestImage()
        // The wrapped image shows the width, height and timestamp of the test Image: 4, 3 and 9.
        assertEquals("4 3 9", "${wrapped.width} ${wrapped.height} ${wrapped.imageInfo.timestamp}")
        wrapped.close()
        // Closing the wrapper closes the underlying image.
        assertTrue(image.closed)
        // With kind 1, a failure callback closes the image.
        CameraCallbackHandlerTest.Image().also { DelegatingAdapter(it, 1).onFailure(Exception()); assertTrue(it.closed) }
    }

    @Test fun cameraDeviceCompatWrapper() {
        val device = Shadow.newInstanceOf("android.hardware.camera2.impl.CameraDeviceImpl") as CameraDevice
        // Wrapping a camera device with a null kind yields a CameraDeviceApi28 that holds the same
        // device.
        assertSame(device, (DelegatingAdapter(device, null).target as cameradevice.CameraDeviceApi28).device)
    }

    @Test
    fun logEventIsBuilt() {
        val event = DelegatingAdapter(zzrb(listOf("QR_CODE")), 0).zza()
        // zza builds a log event marked TYPE_THICK that carries the requested formats.
        assertEquals(listOf(zzra.TYPE_THICK, listOf("QR_CODE")), listOf(event.clientType, event.options.formats))
    }

    @Test fun tokenToLinkSettingsCall() {
        val adapter = DelegatingAdapter(UserRecord("f4"), 0)
        // then() turns a token result into a task. The task's result is null until a link setting
        // is set on the app's FirebaseAuth, and after that it is a LinkSettings with that setting.
        val call = { (adapter.then(Tasks.forResult(TokenResult("token"))) as Task<*>).result }
        assertNull(call())
        FirebaseAuth.getInstance(CameraCallbackHandlerTest.app("f4")).linkSetting = "finish"
        assertEquals("finish", (call() as LinkSettings).setting)
    }

    @Test fun clipboard() {
        val clipboard = host.getSystemService(ClipboardManager::class.java)!!
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"))
        // Plain text comes back as text, and a raw URI with an http scheme or none gives null. A
        // content URI is read through the provider and gives the text of its file.
        assertEquals("hello", ui().readClipboardText(ClipboardFormat.PLAIN_TEXT))
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("http://h/a")))
        assertNull(ui().readClipboardText(null))
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("a/b")))
        assertNull(ui().readClipboardText(null))
        Robolectric.setupContentProvider(TextProvider::class.java, "clip")
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://clip/a")))
        assertEquals("shared", ui().readClipboardText(null).toString())
    }

    // Another app's provider serving a text file
    class TextProvider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "text/plain"
        /**
         * Writes the file again each time it is opened, then returns a read-only descriptor.
         */
        override fun openFile(uri: Uri, mode: String) =
            ParcelFileDescriptor.open(java.io.File(context!!.cacheDir, "clip").apply { writeText("shared") }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    }

    @Test fun systemUi() {
        // Applies an empty overlay list and then a top-only list, reading the decor view's
        // visibility flags after each.
        val flags = listOf(arrayListOf(), arrayListOf(SystemOverlay.TOP_OVERLAYS))
            .map { ui().setSystemUiOverlays(it); host.window.decorView.systemUiVisibility }
        assertEquals(listOf(5894, 1794), flags)
    }

    @Test fun haptics() {
        val played = HapticFeedback.values()
            .map { ui().performHapticFeedback(it); shadowOf(host.window.decorView).lastHapticFeedbackPerformed() }
        // Expects one feedback constant per HapticFeedback value, in declaration order.
        assertEquals(listOf(0, 1, 3, 6, 4, 16, 3, 17), played)
    }

    @Test fun backPress() {
        val callback = BackCallback(true)
        val handles = Bundle().apply { putBoolean("should_automatically_handle_on_back_pressed", true) }
        // With automatic back handling on, the host finishes and the callback stays enabled. The
        // two later calls, with no activity, only need to return without throwing.
        ui(embedding.HostFragment(host, handles, callback)).handleBackPressed()
        assertTrue(host.isFinishing && callback.enabled)
        DelegatingAdapter(D_2(), 0).handleBackPressed()
        DelegatingAdapter(D_2().also { it.d = embedding.HostFragment(null, handles, callback) }, 0).handleBackPressed()
    }

    @Test fun pickerResult() {
        // The duplicate "/a" disappears because the paths are saved as a string set.
        DelegatingAdapter(host, 0).saveImagePickerResult(arrayListOf("/a", "/b", "/a"), null, null)
        val saved = host.getSharedPreferences("flutter_image_picker_shared_preference", 0).all
        assertEquals(setOf("/a", "/b"), saved["flutter_image_picker_image_path"])
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test fun decodeBitmap() {
        val png = java.io.ByteArrayOutputStream()
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png)
        // A real PNG decodes to its width of 3. Two zero bytes are not an image and give null.
        assertEquals(3, ui().decodeBitmap(java.nio.ByteBuffer.wrap(png.toByteArray()), null).width)
        assertNull(ui().decodeBitmap(java.nio.ByteBuffer.allocate(2), null))
    }

    @Test fun takeStream() {
        val adapter = DelegatingAdapter(System.`in`, 0)
        // takeStream hands the stream out once and returns null afterward.
        assertEquals(listOf(System.`in`, null), listOf(adapter.takeStream(), adapter.takeStream()))
    }

    @Test fun menus() {
        val panels = ArrayList<Int>()
        // Records opened panel ids as positive and closed ones as negative.
        host.window.callback = object : Window.Callback by host {
            override fun onMenuOpened(id: Int, menu: Menu) = panels.add(id)
            override fun onPanelClosed(id: Int, menu: Menu) { panels.add(-id) }
        }
        val (root, sub, other) = List(3) { object : MenuModel, Menu by org.robolectric.fakes.RoboMenu() {} }
        // Opening and closing a submenu through the window delegate reports panel 108 opened and
        // then closed.
        DelegatingAdapter(compat.DelegateImpl(host.window), 0).run { onOpenSubMenu(sub); onCloseMenu(sub, true) }
        assertEquals(listOf(108, -108), panels)
        val main = host.mainLooper
        // Hovering an item posts menu changes to the main looper. An enter followed by an exit
        // leaves the second menu in place after 300 ms, and a fresh enter then swaps in sub behind
        // root within 200 ms.
        val popup = CascadingPopup(Handler(main))
        popup.shownMenus += listOf(ShownMenu(root), ShownMenu(other))
        DelegatingAdapter(popup, 0).run {
            onItemHoverEnter(root, MenuEntry(sub))
            onItemHoverExit(root, null)
            shadowOf(main).idleFor(300, TimeUnit.MILLISECONDS)
            assertSame(other, popup.shownMenus[1].menu)
            onItemHoverEnter(root, MenuEntry(sub))
        }
        shadowOf(main).idleFor(200, TimeUnit.MILLISECONDS)
        assertEquals(listOf(root, sub), popup.shownMenus.map { it.menu })
    }

    @Test
    fun incrementAndKeyLookup() {
        // Kind 7 alone builds an AtomicLong, which one increment raises to 1.
        val counter = DelegatingAdapter(7)
        counter.increment()
        assertEquals(1L, (counter.target as AtomicLong).get())
        // Kind 29 maps each key an observer lists to that observer. lookup returns a copy, so
        // clearing it leaves the registry intact, and an unknown key gives an empty list.
        val registry = DelegatingAdapter(29)
        val first = Observer { listOf("k") }
        val second = Observer { listOf("k", "j") }
        registry.register(first)
        registry.register(second)
        val found = registry.lookup("k")
        assertEquals(setOf(first, second), found.toSet())
        found.clear()
        assertEquals(2, registry.lookup("k").size)
        assertEquals(listOf(second), registry.lookup("j"))
        assertTrue(registry.lookup("none").isEmpty())
    }

    @Test
    fun forwarders() {
        val received = ArrayList<Any?>()
        DelegatingAdapter(Sink { received.add(it) }, 0).onNewData("frame")
        DelegatingAdapter(CompletionTask { received.add("done") }, 0).onSuccess(null)
        assertEquals(listOf("frame", "done"), received)
        val error = IllegalStateException()
        // onError with no target logs the throwable under that tag instead of forwarding it.
        DelegatingAdapter(null, 0).onError(error)
        assertSame(error, ShadowLog.getLogsForTag("ObserverToConsumerAdapter").single().throwable)
        // apply maps 3 through the Mapper and returns a completer that already holds "m3".
        val mapped = DelegatingAdapter(Mapper { "m$it" }, 0).apply(3) as ResultCompleter
        assertEquals("m3", mapped.get())
    }

    @Test
    fun valueStoreUpdate() {
        val stream = object : flow.Stream {}
        val store = object : ValueStore {
            var value: Any? = 1
            override fun data() = stream
            override fun update(t: Transform, r: coroutines.Resumption?) = t.apply(value).also { value = it }
        }
        val adapter = DelegatingAdapter(store, 0)
        assertSame(stream, adapter.data())
        // update applies the transform to the stored value, turning 1 into 2, and returns the new
        // value.
        assertEquals(2, adapter.update({ (it as Int) + 1 }, null))
    }

    @Test
    fun eventStoreFromParts() {
        val schema = object : SchemaManager {}
        // get builds an EventStore that uses the provider's schema manager.
        val store = DelegatingAdapter(SelectorProvider(schema, 0), 0).get() as EventStore
        assertSame(schema, store.schemaManager)
    }

    @Test
    fun payloadGoesAsGetQuery() {
        val headers = object : HeaderMetadata {}
        val withPayload = OutboundStream("s/M")
        // A payload turns on GET, puts a leading slash on the path and appends the encoded payload
        // after "?". Without a payload the path only gains the slash and GET stays off.
        DelegatingAdapter(withPayload, 0).sendRequest(headers, byteArrayOf(1, 2, 3))
        assertTrue(withPayload.useGet)
        assertEquals("/s/M?AQID", withPayload.state.path)
        assertSame(headers, withPayload.state.headers)
        val plain = OutboundStream("s/M")
        DelegatingAdapter(plain, 0).sendRequest(headers, null)
        assertFalse(plain.useGet)
        assertEquals("/s/M", plain.state.path)
    }

    @Test
    fun fiveEntriesTwoLines() {
        val builder = HeaderListBuilder()
        builder.namesAndValues.addAll(listOf("a", "1", "b", "2", "c"))
        // Five entries make two whole pairs, and the unpaired trailing name "c" is not printed.
        assertEquals("a: 1\nb: 2\n", DelegatingAdapter(builder).toString())
    }
}
