package model

/** A document's snapshot version; equal times are equal versions. */
data class Version(val seconds: Long, val nanos: Int) {
    /**
     * NONE equals Version(0, 0), so a real time of zero compares equal to it.
     */
    companion object {
        /** The version of a document that has never existed. */
        @JvmField
        val NONE = Version(0, 0)
    }
}
