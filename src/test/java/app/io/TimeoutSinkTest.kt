/*
 * Tests TimeoutSink, which copies bytes from a segmented Buffer into an OutputStream or into
 * another TimeoutSink and checks its Timeout around each write. Every test uses either a deadline
 * an hour away or one that has already passed. Each then checks how many bytes moved, how many
 * stay in the source, and which exception comes out.
 */
package app.io

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.*
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TimeoutSinkTest {
    /**
     * Holds 100000 bytes counting upward and wrapping every 256, so any copied prefix can be
     * compared exactly.
     */
    private val bytes = ByteArray(100000) { it.toByte() }
    private fun source() = Buffer().apply { write(bytes) }
    private fun later() = Timeout(1, TimeUnit.HOURS)
    /**
     * A zero timeout, whose deadline has already passed when the write starts.
     */
    private fun passed() = Timeout(0, TimeUnit.NANOSECONDS)

    @Test
    fun writesBufferToStreamUntilDeadline() {
        val calls = ArrayList<String>()
        val out = object : ByteArrayOutputStream() {
            override fun flush() { calls += "flush" }
            override fun close() { calls += "close" }
        }
        val source = source()
        // Writes 9000 bytes, then forwards flush and close to the stream in that order.
        TimeoutSink(out, later()).apply { write(source, 9000); flush(); close() }
        assertArrayEquals(bytes.copyOf(9000), out.toByteArray())
        assertEquals(listOf("flush", "close"), calls)
        // The second segment is partly read and stays at the head.
        assertEquals(9000 - 8192, source.head!!.pos)
        // Reading 9000 of the 100000 bytes leaves 91000 in the source.
        assertEquals(91000L, source.size)

        // With the passed deadline the write fails before copying anything, so the stream still
        // holds 9000 bytes.
        assertThrows(InterruptedIOException::class.java) { TimeoutSink(out, passed()).write(source, 10) }
        assertEquals(9000, out.size())
    }

    @Test
    fun writesWholeSegmentChunksAndTimesOutLateCalls() {
        val out = ByteArrayOutputStream()
        // The inner sink always has the far deadline, so only the outer timeout changes between
        // cases.
        fun sink(outer: Timeout, stream: OutputStream = out) = TimeoutSink(outer, TimeoutSink(stream, later()))
        sink(later()).write(source(), 100000)
        assertArrayEquals(bytes, out.toByteArray())

        // A chunk that succeeds after the deadline fails after its 65536 bytes, with no cause.
        out.reset()
        val source = source()
        assertNull(assertThrows(InterruptedIOException::class.java) { sink(passed()).write(source, 100000) }.cause)
        // Only the first 65536-byte chunk reached the stream, so 100000 - 65536 = 34464 bytes stay
        // in the source.
        assertEquals(65536, out.size())
        assertEquals(34464L, source.size)

        // An IOException becomes the timeout's exception only after the deadline.
        val broken = object : OutputStream() {
            override fun write(b: Int) = throw IOException("disk")
        }
        assertEquals("disk", assertThrows(IOException::class.java) { sink(later(), broken).write(source(), 10) }.message)
        val timedOut = assertThrows(InterruptedIOException::class.java) { sink(passed(), broken).write(source(), 10) }
        assertEquals("disk", timedOut.cause!!.message)

        out.reset()
        // Asking for one byte more than the source holds fails with
        // ArrayIndexOutOfBoundsException, and no bytes reach the stream.
        assertThrows(ArrayIndexOutOfBoundsException::class.java) { sink(later()).write(source(), 100001) }
        assertEquals(0, out.size())
    }
}
