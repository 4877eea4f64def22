package app.camera.core

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.*
import events.EventEmitter
import io.flutter.plugins.firebase.auth.r_2
import io.flutter.plugins.firebase.firestore.h
import io.flutter.plugins.firebase.firestore.s_2
import logging.LogLevel
import logging.LogSettings
import model.StoredDocument
import model.Version
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protos.DocumentProto
import protos.DocumentsResponse
import protos.Timestamp
import query.QueryViewSnapshot
import query.TransactionState
import remote.DocumentDatastore
import kotlin.concurrent.thread
import com.google.firebase.firestore.r_2 as Snapshot

@RunWith(RobolectricTestRunner::class)
class FirestoreJobsTest {
    private val firestore = FirebaseFirestore()

    private fun then(target: Any?, type: Int, task: Task<Any?>) = CameraCallbackHandler(target, type).then(task)

    private fun done(value: Any?): Task<Any?> = Tasks.forResult(value)

    private fun doc(key: String, seconds: Long, found: Boolean = true) =
        StoredDocument(key, Version(seconds, 0), if (found) mapOf() else null)

    // Off the main thread, which Tasks.await refuses.
    private fun answer(id: Int, target: Any?): List<*> {
        var reply: Any? = null
        thread { T_2(id, target, r_2(ArrayList(), { reply = it }, 0)).run() }.join()
        return reply as List<*>
    }

    @Test
    fun e1_batchGetDecodesDocumentsAndUnauthenticatedInvalidatesTokens() {
        val invalidated = ArrayList<String>()
        val datastore = DocumentDatastore(DocumentDatastore.CallCredentials({ invalidated += "auth" }, { invalidated += "appCheck" }))
        val response = DocumentsResponse(Timestamp(9, 5), listOf(DocumentProto("c/1", mapOf(), Timestamp(3, 0)), DocumentProto("c/2", null, null)))
        val (found, missing) = then(datastore, 3, done(response)) as List<StoredDocument>
        assertEquals(listOf("c/1", Version(3, 0), "c/2", Version(9, 5)), listOf(found.key, found.version, missing.key, missing.version))
        assertTrue(found.isFoundDocument() && missing.isNoDocument())

        for (code in I_2.values()) {
            val error = J_2("x", code)
            assertSame(error, assertThrows(J_2::class.java) { then(datastore, 3, Tasks.forException(error)) })
        }
        assertEquals(listOf("auth", "appCheck"), invalidated)
    }

    @Test
    fun e2_taskOutcomePassesToCompletionSource() {
        val source = TaskCompletionSource<Any?>()
        then(source, 5, done("value"))
        assertEquals("value", source.task.result)
        val failing = TaskCompletionSource<Any?>()
        val error = IllegalStateException()
        then(failing, 5, Tasks.forException(error))
        assertSame(error, failing.task.exception)
    }

    @Test
    fun e3_documentQueryAndLookupSnapshots() {
        val cached = StoredDocument("c/1", Version(1, 0), mapOf(), true)
        val snapshot = then(p_2("c/1", firestore), 14, done(cached)) as Snapshot
        assertTrue(snapshot.fromCache && snapshot.hasPendingWrites && snapshot.document === cached)

        val view = QueryViewSnapshot(listOf(cached))
        assertSame(view, (then(h0_2("c", firestore), 15, done(view)) as k0_2).viewSnapshot)

        val lookup = q0_2(firestore)
        assertEquals("c/1", (then(lookup, 16, done(listOf(doc("c/1", 1)))) as Snapshot).document!!.key)
        val missing = then(lookup, 16, done(listOf(doc("c/2", 1, found = false)))) as Snapshot
        assertEquals("c/2", missing.key)
        assertNull(missing.document)
        assertThrows(IllegalStateException::class.java) { then(lookup, 16, done(listOf(doc("c/1", 1), doc("c/2", 1)))) }
    }

    @Test
    fun e4_transactionRecordsReadVersionsAndAbortsOnChange() {
        val transaction = TransactionState()
        val task = done(listOf(doc("c/1", 1), doc("c/2", 0, found = false)))
        assertSame(task, then(transaction, 0, task))
        assertEquals(mapOf("c/1" to Version(1, 0), "c/2" to Version.NONE), transaction.readVersions)
        then(transaction, 0, done(listOf(doc("c/1", 1))))
        val error = assertThrows(J_2::class.java) { then(transaction, 0, done(listOf(doc("c/1", 2)))) }
        assertEquals(I_2.ABORTED, error.a)
    }

    @Test
    fun e6_emitsFirestoreEvent() {
        val events = ArrayList<Any?>()
        val handler = U_2()
        handler.b.b = object : EventEmitter {
            override fun emit(event: Any?) { events += event }
            override fun emitError(code: String, message: String?, details: Any?) = Unit
        }
        T_2(0, handler, X_2()).run()
        assertTrue(events.single() is X_2)
    }

    private fun client(app: s_2) = h.a(app).k.run { ensureConfigured(); client!! }

    @Test
    fun e7_awaitedCallsAndTerminationAnswerTheChannel() {
        val app = s_2("e7")
        assertEquals(listOf(null), answer(4, app))
        assertEquals(listOf(null), answer(10, app))
        assertFalse(h.Y.containsValue(app))
        h.a(app).j()
        assertEquals("IllegalStateException", answer(9, app)[0])

        val plugin = h().apply { streamHandlers["events"] = Any() }
        val source = TaskCompletionSource<Void>()
        thread { T_2(7, plugin, source).run() }.join()
        assertTrue(source.task.isSuccessful && h.Y.isEmpty() && plugin.streamHandlers.isEmpty())
    }

    @Test
    fun e8_clientOperationsRunOnQueueAndFailOnceTerminated() {
        val app = s_2("e8")
        client(app).persistedData["c/1"] = mapOf()
        client(app).cacheIndexes.add("a")
        assertEquals(listOf(null), answer(8, app))
        assertTrue(client(app).persistedData.isEmpty())
        assertEquals(listOf(null), answer(5, app))
        assertTrue(client(app).cacheIndexes.isEmpty())

        h.a(app).j()
        assertEquals("IllegalStateException", answer(8, app)[0])
    }

    @Test
    fun e9_setsLogLevel() {
        assertEquals(listOf(null), answer(6, true))
        assertEquals(LogLevel.DEBUG, LogSettings.level)
        answer(6, false)
        assertEquals(LogLevel.WARN, LogSettings.level)
    }
}
