package app.io

import java.io.Closeable
import java.io.Flushable
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

interface Sink : Closeable, Flushable {
    /** Takes count bytes from the front of source. */
    @Throws(IOException::class)
    fun write(source: Buffer, count: Long)
}

/** A deadline timeout from now. */
class Timeout(timeout: Long, unit: TimeUnit) {
    /**
     * Fixed once at construction; nanoTime is monotonic, so wall clock changes never move it.
     */
    private val deadline = System.nanoTime() + unit.toNanos(timeout)

    /** True once the deadline has passed; asking changes nothing, so it may be asked again. */
    fun isTimedOut() = System.nanoTime() - deadline >= 0

    /** The timeout's exception, with cause when there is one. */
    fun wrapException(cause: IOException?): IOException =
        InterruptedIOException("timeout").apply { if (cause != null) initCause(cause) }

    @Throws(IOException::class)
    fun throwIfReached() {
        if (isTimedOut()) throw wrapException(null)
    }
}
