/*
 * Writes bytes from a Buffer either to another TimeoutSink or to an OutputStream, stored as kind 0
 * or 1 by the public constructor used. In kind 0, write, flush and close forward to the inner sink
 * and then check the timeout. An IOException becomes the timeout's wrapped exception if time ran
 * out, and a call that succeeds late still throws a wrapped exception with no cause. In kind 1,
 * writes copy straight from buffer segments into the stream, checking the timeout before each
 * segment.
 */
package app.io

import checks.Preconditions
import java.io.IOException
import java.io.OutputStream

/**
 * kind fixes how delegate is cast in every method, so only the two public constructors set it,
 * each with a matching pair.
 */
class TimeoutSink private constructor(val kind: Int, val timeout: Timeout, val delegate: Any) : Sink {
    constructor(timeout: Timeout, sink: TimeoutSink) : this(0, timeout, sink)

    constructor(out: OutputStream, timeout: Timeout) : this(1, timeout, out)

    @Throws(IOException::class)
    override fun close() {
        when (kind) {
            0 -> {
                val inner: TimeoutSink = delegate as TimeoutSink
                try {
                    try {
                        inner.close()
                    } catch (e: IOException) {
                        // The IOException is replaced by the timeout's wrapped form only when the
                        // timeout has passed; otherwise the original is rethrown unchanged.
                        throw if (timeout.isTimedOut()) timeout.wrapException(e) else e
                    }
                } catch (e: Throwable) {
                    timeout.isTimedOut()
                    throw e
                }
                // A close that succeeded but finished after the timeout still fails.
                if (timeout.isTimedOut()) {
                    throw timeout.wrapException(null)
                }
            }

            else -> (delegate as OutputStream).close()
        }
    }

    @Throws(IOException::class)
    override fun flush() {
        when (kind) {
            0 -> {
                val inner: TimeoutSink = delegate as TimeoutSink
                try {
                    try {
                        inner.flush()
                    } catch (e: IOException) {
                        throw if (timeout.isTimedOut()) timeout.wrapException(e) else e
                    }
                } catch (e: Throwable) {
                    timeout.isTimedOut()
                    throw e
                }
                if (timeout.isTimedOut()) {
                    throw timeout.wrapException(null)
                }
            }

            else -> (delegate as OutputStream).flush()
        }
    }

    @Throws(IOException::class)
    override fun write(source: Buffer, count: Long) {
        var byteCount = count
        when (kind) {
            0 -> {
                Preconditions.checkOffsetAndCount(source.size, 0L, byteCount)
                // Each pass restarts at source.head, so it depends on inner.write consuming the
                // bytes it wrote.
                while (byteCount > 0) {
                    // Write whole segments, up to about 64 KiB per call.
                    var toWrite = 0L
                    var s = source.head!!
                    // Example with 8192-byte segments and byteCount 100000: the first pass sums
                    // eight segments to 65536 and stops. The second sums five segments to 40960
                    // and is clipped to the remaining 34464.
                    while (toWrite < 65536L) {
                        val segmentSize = (s.limit - s.pos).toLong()
                        toWrite += segmentSize
                        if (toWrite < byteCount) s = s.next!! else {
                            toWrite = byteCount
                            break
                        }
                    }
                    val inner: TimeoutSink = delegate as TimeoutSink
                    try {
                        try {
                            inner.write(source, toWrite)
                        } catch (e: IOException) {
                            throw if (timeout.isTimedOut()) timeout.wrapException(e) else e
                        }
                    } catch (e: Throwable) {
                        timeout.isTimedOut()
                        throw e
                    }
                    if (timeout.isTimedOut()) {
                        throw timeout.wrapException(null)
                    }
                    byteCount -= toWrite
                }
            }

            else -> {
                Preconditions.checkOffsetAndCount(source.size, 0L, byteCount)
                while (byteCount > 0L) {
                    timeout.throwIfReached()
                    val head = source.head!!
                    val toCopy = Math.min(byteCount, (head.limit - head.pos).toLong()).toInt()

                    (delegate as OutputStream).write(head.data, head.pos, toCopy)

                    head.pos += toCopy
                    byteCount -= toCopy.toLong()
                    source.size -= toCopy.toLong()
                    // A fully drained head segment is unlinked and given back to SegmentPool, so
                    // the next pass reads from the following segment.
                    if (head.pos == head.limit) {
                        source.head = head.pop()
                        SegmentPool.recycle(head)
                    }
                }
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            0 -> "AsyncTimeout.sink($delegate)"
            else -> "sink($delegate)"
        }
    }
}
