/*
 * A single-method interface, so a lambda can complete it with any value, null included.
 */
package callbacks

fun interface Callback {
    fun complete(value: Any?)
}
