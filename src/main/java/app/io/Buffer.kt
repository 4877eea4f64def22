package app.io

/** Bytes in a chain of segments from head; size counts those not yet read. */
class Buffer {
    var head: Segment? = null
    var size = 0L

    /** Appends bytes, filling the last segment before taking another from the pool. */
    fun write(bytes: ByteArray) {
        // Walks to the last segment; null when the buffer is empty, so the first write sets head.
        var tail = head?.let { var last = it; while (true) last = last.next ?: break; last }
        var offset = 0
        while (offset < bytes.size) {
            // Only the tail is ever filled; a full one (limit at SIZE) gets a fresh segment
            // appended.
            if (tail == null || tail.limit == Segment.SIZE) {
                val next = SegmentPool.take()
                if (tail == null) head = next else tail.next = next
                tail = next
            }
            // E.g. 10000 bytes into an empty buffer: 8192 fill one segment, and the remaining 1808
            // go into a second.
            val count = minOf(bytes.size - offset, Segment.SIZE - tail.limit)
            bytes.copyInto(tail.data, tail.limit, offset, offset + count)
            tail.limit += count
            offset += count
        }
        size += bytes.size
    }
}

/** Unread bytes are data[pos until limit]. */
class Segment {
    val data = ByteArray(SIZE)
    var pos = 0
    var limit = 0
    var next: Segment? = null

    /** Unlinks this segment and returns the one after it. */
    fun pop(): Segment? = next.also { next = null }

    companion object {
        const val SIZE = 8192
    }
}

/** Keeps up to 64 KiB of drained segments, so buffers reuse them instead of allocating. */
object SegmentPool {
    private var free: Segment? = null
    private var byteCount = 0

    @Synchronized
    fun take(): Segment = free?.also { free = it.pop(); byteCount -= Segment.SIZE } ?: Segment()

    @Synchronized
    fun recycle(segment: Segment) {
        // The pool holds at most eight segments (8 × 8192 = 65536); further ones are left to the
        // garbage collector.
        if (byteCount + Segment.SIZE > 65536) return
        segment.pos = 0
        segment.limit = 0
        segment.next = free
        free = segment
        byteCount += Segment.SIZE
    }
}
