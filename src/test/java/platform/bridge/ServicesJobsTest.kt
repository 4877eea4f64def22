package platform.bridge

import arch.Mapper
import core.HeaderListBuilder
import functional.Sink
import functions.Transform
import futures.ResultCompleter
import java.util.concurrent.atomic.AtomicLong
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import rpc.HeaderMetadata
import signals.Observer
import storage.EventStore
import storage.SchemaManager
import store.ValueStore
import transport.OutboundStream
import wiring.SelectorProvider
import work.CompletionTask

@RunWith(RobolectricTestRunner::class)
class ServicesJobsTest {
    @Test
    fun h1_incrementAndKeyLookup() {
        val counter = DelegatingAdapter(7)
        counter.increment()
        assertEquals(1L, (counter.target as AtomicLong).get())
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
    fun h2_forwarders() {
        val received = ArrayList<Any?>()
        DelegatingAdapter(Sink { received.add(it) }, 0).onNewData("frame")
        DelegatingAdapter(CompletionTask { received.add("done") }, 0).onSuccess(null)
        assertEquals(listOf("frame", "done"), received)
        val error = IllegalStateException()
        DelegatingAdapter(null, 0).onError(error)
        assertSame(error, ShadowLog.getLogsForTag("ObserverToConsumerAdapter").single().throwable)
        val mapped = DelegatingAdapter(Mapper { "m$it" }, 0).apply(3) as ResultCompleter
        assertEquals("m3", mapped.get())
    }

    @Test
    fun h2_valueStoreUpdate() {
        val stream = object : flow.Stream {}
        val store = object : ValueStore {
            var value: Any? = 1
            override fun data() = stream
            override fun update(t: Transform, r: coroutines.Resumption?) = t.apply(value).also { value = it }
        }
        val adapter = DelegatingAdapter(store, 0)
        assertSame(stream, adapter.data())
        assertEquals(2, adapter.update({ (it as Int) + 1 }, null))
    }

    @Test
    fun h3_eventStoreFromParts() {
        val schema = object : SchemaManager {}
        val store = DelegatingAdapter(SelectorProvider(schema, 0), 0).get() as EventStore
        assertSame(schema, store.schemaManager)
    }

    @Test
    fun h4_payloadGoesAsGetQuery() {
        val headers = object : HeaderMetadata {}
        val withPayload = OutboundStream("s/M")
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
    fun h5_fiveEntriesTwoLines() {
        val builder = HeaderListBuilder()
        builder.namesAndValues.addAll(listOf("a", "1", "b", "2", "c"))
        assertEquals("a: 1\nb: 2\n", DelegatingAdapter(builder).toString())
    }
}
