package core

/** A camera's compatibility id; equal values are equal ids, and it prints as its value. */
data class CompatId(val value: String) {
    /**
     * Returns the bare value, without the data class's field wrapping.
     */
    override fun toString() = value
}
