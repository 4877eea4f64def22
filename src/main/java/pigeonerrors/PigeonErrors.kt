package pigeonerrors

import io.flutter.plugins.firebase.auth.r_2

object PigeonErrors {
    fun sendError(result: r_2, e: Exception) = result.b(Result.failure(e))
}
