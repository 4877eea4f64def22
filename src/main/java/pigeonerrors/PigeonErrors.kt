/*
 * sendError answers result with a failed Result that carries the given exception.
 */
package pigeonerrors

import io.flutter.plugins.firebase.auth.ReplyResult

object PigeonErrors {
    fun sendError(result: ReplyResult, e: Exception) = result.answer(Result.failure(e))
}
