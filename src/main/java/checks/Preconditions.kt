package checks

object Preconditions {
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }

    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }

    /** Refuses a negative offset or count, and a range that runs past size. */
    fun checkOffsetAndCount(size: Long, offset: Long, count: Long) {
        // (offset or count) < 0 tests both signs at once; size - offset < count avoids the
        // overflow that offset + count could hit.
        if ((offset or count) < 0 || offset > size || size - offset < count)
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset count=$count")
    }
}
