package platform.bridge

import activity.*
import android.content.*
import android.graphics.Bitmap
import android.net.Uri
import android.os.*
import android.view.*
import app.camera.core.*
import com.google.firebase.firestore.T_2
import com.google.firebase.storage.D_2
import executors.*
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import platform.*
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlatformJobsTest {
    private val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    private fun ui(fragment: Any? = null) = DelegatingAdapter(D_2().also { it.b = host; it.d = fragment }, 0)

    @Test fun g1_clipboard() {
        val clipboard = host.getSystemService(ClipboardManager::class.java)!!
        clipboard.setPrimaryClip(ClipData.newPlainText("", "hello"))
        assertEquals("hello", ui().readClipboardText(ClipboardFormat.PLAIN_TEXT))
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("http://h/a")))
        assertNull(ui().readClipboardText(null))
    }
    @Test fun g2_systemUi() {
        val flags = listOf(arrayListOf(), arrayListOf(SystemOverlay.TOP_OVERLAYS))
            .map { ui().setSystemUiOverlays(it); host.window.decorView.systemUiVisibility }
        assertEquals(listOf(5894, 1794), flags)
    }
    @Test fun g3_haptics() {
        val played = HapticFeedback.values()
            .map { ui().performHapticFeedback(it); shadowOf(host.window.decorView).lastHapticFeedbackPerformed() }
        assertEquals(listOf(0, 1, 3, 6, 4, 16, 3, 17), played)
    }
    @Test fun g4_backPress() {
        val callback = BackCallback(true)
        val handles = Bundle().apply { putBoolean("should_automatically_handle_on_back_pressed", true) }
        ui(embedding.HostFragment(host, handles, callback)).handleBackPressed()
        assertTrue(host.isFinishing && callback.enabled)
    }
    @Test fun g5_pickerResult() {
        DelegatingAdapter(host, 0).saveImagePickerResult(arrayListOf("/a", "/b", "/a"), null, null)
        val saved = host.getSharedPreferences("flutter_image_picker_shared_preference", 0).all
        assertEquals(setOf("/a", "/b"), saved["flutter_image_picker_image_path"])
    }
    @Test fun g6_commitContent() {
        val view = widgets.ContentEditText(host)
        val content = DelegatingAdapter(Uri.parse("content://m/1"), ClipDescription("", arrayOf()), null)
        val handler = CameraCallbackHandler(view, 0)
        assertTrue(handler.commitContent(content, 1, Bundle.EMPTY))
        assertEquals("content://m/1", "${view.text}")
        content.target = object : imecompat.ContentInfoImpl by content.target as imecompat.ContentInfoImpl {
            override fun requestPermission() = error("")
        }
        assertFalse(handler.commitContent(content, 1, null))
    }
    @Test fun g7_decodeBitmap() {
        val png = java.io.ByteArrayOutputStream()
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, png)
        assertEquals(3, ui().decodeBitmap(java.nio.ByteBuffer.wrap(png.toByteArray()), null).width)
        assertNull(ui().decodeBitmap(java.nio.ByteBuffer.allocate(2), null))
    }
    @Test fun g8_takeStream() {
        val adapter = DelegatingAdapter(System.`in`, 0)
        assertEquals(listOf(System.`in`, null), listOf(adapter.takeStream(), adapter.takeStream()))
    }
    @Test fun g9_menus() {
        val panels = ArrayList<Int>()
        host.window.callback = object : Window.Callback by host {
            override fun onMenuOpened(id: Int, menu: Menu) = panels.add(id)
            override fun onPanelClosed(id: Int, menu: Menu) { panels.add(-id) }
        }
        val (root, sub, other) = List(3) { object : MenuModel, Menu by org.robolectric.fakes.RoboMenu() {} }
        DelegatingAdapter(compat.DelegateImpl(host.window), 0).run { onOpenSubMenu(sub); onCloseMenu(sub, true) }
        assertEquals(listOf(108, -108), panels)
        val main = host.mainLooper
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
    @Test fun g10_tasks() {
        T_2(21, ThreadConfig(10, null), Runnable {}).run()
        assertEquals(10, Process.getThreadPriority(0))
        val result = SettableResult()
        T_2(22, Callable { 7 }, FutureHolder(result)).run()
        assertEquals(7, result.get())
        val steps = ArrayList<Runnable>()
        concurrency.SerialExecutor { steps.add(it) }.run { execute { error("") }; execute {} }
        assertEquals(1, steps.size)
        runCatching { steps.removeAt(0).run() }
        assertEquals(1, steps.size)
        val event = streamevents.DispatchedEvent(0)
        var got: Any? = null
        T_2(24, streams.EventDispatcher { got = it }, event).run()
        assertSame(event, got)
    }
}
