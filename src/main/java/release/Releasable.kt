/*
 * Declares Releasable, a functional interface whose release method takes and returns nothing.
 */
package release

fun interface Releasable {
    fun release()
}
