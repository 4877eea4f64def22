/*
 * Declares Gate, a functional interface whose one method, open, takes and returns nothing.
 */
package core

fun interface Gate {
    fun open()
}
