package collections

object CollectionUtils {
    /** The one element of list; any other size fails. */
    fun single(list: List<*>): Any? = list.single()

    /**
     * Joins items with separator. Bit 1, 2 and 5 of defaults leave prefix, postfix and transform
     * to their defaults (as Kotlin numbers joinToString's arguments), so 62 gives plain "a,b".
     */
    @Suppress("UNCHECKED_CAST")
    fun joinToString(items: Iterable<*>, separator: String, prefix: Any?, postfix: Any?, transform: Any?, defaults: Int): String {
        // A set bit means use the default: given returns null, and the default applies.
        fun given(bit: Int, value: Any?) = if (defaults and (1 shl bit) == 0) value else null
        return items.joinToString(
            separator,
            given(1, prefix)?.toString() ?: "",
            given(2, postfix)?.toString() ?: "",
            transform = given(5, transform) as ((Any?) -> CharSequence)?
        )
    }
}
