package assertions

import common.CommonUtils

object Checks {
    /** Fails with message (IllegalStateException) when condition is false. */
    fun check(message: String, condition: Boolean) {
        // Fails only when condition is false; otherwise message is unused.
        if (!condition) CommonUtils.fail(message)
    }
}
