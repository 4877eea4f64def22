// Stand-in for the Flutter auth plugin's channel result: it answers its reply with a list.
package io.flutter.plugins.firebase.auth

import channels.Reply

class ReplyResult(val wrapped: ArrayList<Any?>, val reply: Reply, val kind: Int) {
    /** Answers success: [value]. */
    fun success(value: Any?) {
        wrapped.add(0, value)
        reply.reply(wrapped)
    }

    /** Answers a result: its value, or its error as [code, message, details]. */
    fun answer(result: Result<Any?>) {
        val error = result.exceptionOrNull() ?: return success(result.getOrNull())
        wrapped.addAll(listOf(error.javaClass.simpleName, error.message, null))
        reply.reply(wrapped)
    }
}
