/*
 * Wraps any exception as a failed Kotlin Result of any value.
 */
package app.camera.core

object TaskResults {
    fun failure(e: Exception): Result<Any?> = Result.failure(e)
}
