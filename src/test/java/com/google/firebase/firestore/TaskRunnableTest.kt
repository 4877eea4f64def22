/*
 * Tests TaskRunnable, which pairs an integer id with a target and an argument and performs the
 * action for that id when run. Sink gathers everything sent through the EventEmitter and
 * MethodResult interfaces, so one list records emits, successes and error codes in order. Ids
 * whose action awaits a Task run on a separate thread and answer through ReplyResult. The
 * Firestore tests also rely on state that outlives one call: the plugin's static instance map and
 * each app's client.
 */
package com.google.firebase.firestore

import android.app.Activity
import android.content.SharedPreferences
import android.os.*
import app.camera.core.*
import appcheck.AppCheckState
import callbacks.ActivityCallback
import camera2.*
import camerasession.*
import camerastate.CameraStartInfo
import channels.*
import com.google.android.gms.tasks.*
import com.google.firebase.storage.*
import events.EventEmitter
import executors.*
import io.flutter.plugins.firebase.auth.*
import io.flutter.plugins.firebase.firestore.*
import io.flutter.plugins.localauth.LocalAuthPlugin
import mobilescanner.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*
import scanner.*
import stream.*
import tracking.ListenerRegistry
import java.util.concurrent.*
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    /**
     * The error paths keep only the message for emitError and only the code for error, so the
     * assertions compare plain strings.
     */
    class Sink : ArrayList<Any?>(), EventEmitter, MethodResult {
        override fun emit(event: Any?) { add(event) }
        override fun emitError(code: String, message: String?, details: Any?) { add(message) }
        override fun success(result: Any?) { add(result) }
        override fun error(details: Any?, code: String, message: String?) { add(code) }
    }

    val sink = Sink()

    private fun run(id: Int, target: Any?, argument: Any?) = TaskRunnable(id, target, argument).run()

    // Off the main thread, which Tasks.await refuses.
    private fun answer(id: Int, target: Any?): List<*> {
        var reply: Any? = null
        // Joining the thread makes sure the reply is set before the cast. A success arrives as a
        // list holding null, and a failure as a list starting with the exception's simple name.
        thread { run(id, target, ReplyResult(ArrayList(), { reply = it }, 0)) }.join()
        return reply as List<*>
    }

    /**
     * Gets the Firestore instance for the app and makes sure its client is configured before
     * returning it.
     */
    private fun client(app: PigeonFirebaseApp) = FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app).clientProvider.run { ensureConfigured(); client!! }

    @Test fun captureChecksUseCasesSessionErrors() {
        val listener = CaptureResultListener()
        val unmet = CaptureResultCheck { false }
        listener.pendingChecks += listOf(CaptureResultCheck { true }, unmet)
        // Id 25 removes the checks that the capture result satisfies and keeps the unmet one.
        run(25, listener, TotalCaptureResultBuilder.newBuilder().build())
        assertEquals(setOf(unmet), listener.pendingChecks)
        val sessions = ArrayList<Any>()
        val camera = CameraController { sessions.add(it) }
        val states = camera.attachState.useCaseStates
        for (id in "ab") states["$id"] = UseCaseState(id == 'a', true)
        // Running id 26 for "b" and then "a" opens the sessions [a] and then an empty one, and
        // leaves only the "a" entry in the state map.
        for (id in "ba") run(26, camera, "$id")
        assertTrue(sessions == listOf(listOf("a"), listOf<String>()) && states.keys == setOf("a"))
        var kind: Any? = null
        run(27, SessionErrorListener { _, k -> kind = k }, SessionSettings())
        // Id 27 reports SESSION_ERROR_SURFACE_NEEDS_RESET for default SessionSettings.
        assertEquals(SessionErrorKind.SESSION_ERROR_SURFACE_NEEDS_RESET, kind)
    }

    @Test
    fun eventsGoToSinkOrAreDropped() {
        run(12, SinkHolder(sink), "raw")
        run(13, SinkHolder(sink), "bad")
        run(14, EventStreamHandler(sink), EventPayload("b", 1))
        run(12, SinkHolder(), "x")
        // Ids 12 and 13 pass their string to the sink unchanged, and id 14 wraps the payload into
        // a name/data map. A SinkHolder with no sink drops "x".
        assertEquals(listOf("raw", "bad", mapOf("name" to "b", "data" to 1)), sink)
    }

    @Test
    fun pendingAnsweredOnce() {
        val calls = ScannerCallbacks(sink)
        // The first barcode list is emitted as a barcode event, and an error with no pending
        // result is dropped. Once pendingResult is set, the error answers it with its code, and
        // the later list adds nothing.
        run(18, calls, listOf("a"))
        run(15, calls, "x")
        calls.pendingResult = sink
        run(15, calls, "e")
        run(18, calls, listOf("x"))
        assertEquals(listOf(mapOf("name" to "barcode", "data" to listOf("a")), "MOBILE_SCANNER_BARCODE_ERROR"), sink)
    }

    @Test
    fun startAnswersInfoOrErrorCode() {
        run(16, sink, CameraStartInfo(7, 640.0, 480.0, 0, false, 90, 0, 2, 1))
        // The texture id 7 comes back as a Long in the result map.
        assertEquals(7L, (sink.removeAt(0) as Map<*, *>)["textureId"])
        for (e in listOf(AlreadyStartedException(), CameraOpenException(), NoCameraException(), Exception())) run(17, e, sink)
        // Id 17 turns each exception type into its own error code and uses GENERIC for any other
        // Exception.
        assertEquals(listOf("ALREADY_STARTED", "CAMERA", "NO_CAMERA", "GENERIC").map { "MOBILE_SCANNER_${it}_ERROR" }, sink)
    }

    @Test
    fun emitsFirestoreEvent() {
        val events = ArrayList<Any?>()
        val handler = U_2()
        handler.b.b = object : EventEmitter {
            override fun emit(event: Any?) { events += event }
            override fun emitError(code: String, message: String?, details: Any?) = Unit
        }
        // Id 0 emits the argument object itself on the emitter set inside the handler.
        run(0, handler, X_2())
        assertTrue(events.single() is X_2)
    }

    @Test
    fun awaitedCallsAndTerminationAnswerTheChannel() {
        val app = PigeonFirebaseApp("e7")
        // Ids 4 and 10 each answer with a null success, and afterward the app is no longer a value
        // in the plugin's instance map.
        assertEquals(listOf(null), answer(4, app))
        assertEquals(listOf(null), answer(10, app))
        assertFalse(FlutterFirebaseFirestorePlugin.instances.containsValue(app))
        client(app).terminate()
        // After the client is terminated, id 9 answers with the name of the exception instead of a
        // success.
        assertEquals("IllegalStateException", answer(9, app)[0])

        val plugin = FlutterFirebaseFirestorePlugin().apply { streamHandlers["events"] = Any() }
        val source = TaskCompletionSource<Void>()
        // Id 7 completes the source and empties both the static instance map and this plugin's
        // stream handlers.
        thread { run(7, plugin, source) }.join()
        assertTrue(source.task.isSuccessful && FlutterFirebaseFirestorePlugin.instances.isEmpty() && plugin.streamHandlers.isEmpty())
    }

    @Test
    fun clientOperationsRunOnQueueAndFailOnceTerminated() {
        val app = PigeonFirebaseApp("e8")
        client(app).persistedData["c/1"] = mapOf()
        client(app).cacheIndexes.add("a")
        // Id 8 clears persisted documents and id 5 clears cache indexes, and each answers null.
        assertEquals(listOf(null), answer(8, app))
        assertTrue(client(app).persistedData.isEmpty())
        assertEquals(listOf(null), answer(5, app))
        assertTrue(client(app).cacheIndexes.isEmpty())

        client(app).terminate()
        // Once the client is terminated, id 8 fails with IllegalStateException.
        assertEquals("IllegalStateException", answer(8, app)[0])
    }

    @Test
    fun logLevelGatesDebugLines() {
        // Runs kind 5 through DispatchRunnable and returns the count of Stream-tagged log lines,
        // which grows across calls.
        val open = { DispatchRunnable(StreamHolder(Stream({ _, _, _ -> 0 }, null)), 5).run(); ShadowLog.getLogsForTag("Stream").size }
        // Id 6 with true turns debug logging on, so the next open logs one line. With false the
        // following open logs nothing and the count stays at 1.
        assertEquals(listOf(null), answer(6, true))
        assertEquals(1, open())
        answer(6, false)
        assertEquals(1, open())
    }

    @Test fun removeStorageListenerEverywhere() {
        val listener = Any()
        // Puts the same listener in the map, the queue and the global ListenerRegistry, so id 1
        // must remove it from all three.
        val tasks = D_2().apply { c_2 = hashMapOf(listener to 1); b = ConcurrentLinkedQueue(listOf(listener)); d = w_2() }
        val registered = ListenerRegistry.instance.listeners.apply { add(listener) }
        run(1, tasks, listener)
        assertTrue((tasks.c_2 as Map<*, *>).isEmpty() && (tasks.b as Collection<*>).isEmpty() && registered.isEmpty())
    }

    @Test fun loadStoredAppCheckToken() {
        val state = AppCheckState(CameraCallbackHandlerTest.context, CameraCallbackHandlerTest.app("f7"))
        val prefs = state.storage.preferences.get() as SharedPreferences
        // In each round the test stores a token type and a token, loads them with id 2, reads the
        // cached expiry, and then resets the cache for the next round.
        val keys = listOf("TOKEN_TYPE", "APP_CHECK_TOKEN").map { "com.google.firebase.appcheck.$it" }
        val expiries = listOf("DEFAULT_APP_CHECK_TOKEN" to """{"token":"t","receivedAt":1,"expiresIn":2}""",
            "UNKNOWN_APP_CHECK_TOKEN" to "h.eyJleHAiOjJ9.s", "BAD" to "x").map { (type, token) ->
            prefs.edit().putString(keys[0], type).putString(keys[1], token).commit()
            val done = TaskCompletionSource<Void>()
            run(2, state, done)
            assertTrue(done.task.isSuccessful)
            state.cachedToken?.expiresAtMillis.also { state.cachedToken = null }
        }
        // The JSON token gives 1 + 2 = 3, the second token gives 2000, and the unknown type "BAD"
        // leaves no cached token.
        assertEquals(listOf(3L, 2000L, null), expiries)
        // After the last round, even with the bad type, neither preference key remains.
        assertFalse(keys.any(prefs::contains))
    }

    @Test fun signOutTeardownLocalAuthActivity() {
        val plugin = FlutterFirebaseAuthPlugin().apply { streamCancellers += Runnable {} }
        FlutterFirebaseAuthPlugin.authCredentials[1] = 1
        val done = TaskCompletionSource<Void>()
        // Id 3 runs and drops each stream canceller, empties the static credential map and
        // completes the task.
        run(3, plugin, done)
        assertTrue(plugin.streamCancellers.isEmpty() && FlutterFirebaseAuthPlugin.authCredentials.isEmpty() && done.task.isSuccessful)
        val activity = Activity()
        var attached: Any? = null
        // Id 11 passes the plugin's current activity to the callback.
        run(11, LocalAuthPlugin().apply { this.activity = activity }, ActivityCallback { attached = it })
        assertSame(activity, attached)
    }

    @Test fun tasks() {
        // Id 21 gives the calling thread the priority 10 from ThreadConfig before running the
        // Runnable.
        run(21, ThreadConfig(10, null), Runnable {})
        assertEquals(10, Process.getThreadPriority(0))
        val result = SettableResult()
        // Id 22 calls the Callable and stores its value, 7, in the holder's result.
        run(22, Callable { 7 }, FutureHolder(result))
        assertEquals(7, result.get())
        val steps = ArrayList<Runnable>()
        // SerialExecutor passes only one step at a time to the underlying executor. The second
        // step waits until the first has run, and a first step that throws still releases it.
        concurrency.SerialExecutor { steps.add(it) }.run { execute { error("") }; execute {} }
        assertEquals(1, steps.size)
        runCatching { steps.removeAt(0).run() }
        assertEquals(1, steps.size)
        val event = streamevents.DispatchedEvent(0)
        var got: Any? = null
        // Id 24 passes the event object itself to the dispatcher.
        run(24, streams.EventDispatcher { got = it }, event)
        assertSame(event, got)
    }
}
