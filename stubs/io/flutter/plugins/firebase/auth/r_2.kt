// Stand-in for the Flutter auth plugin's channel result: it answers its reply with a list.
package io.flutter.plugins.firebase.auth

import channels.Reply

class r_2(val a: ArrayList<Any?>, val reply: Reply, val kind: Int) {
    /** Answers success: [value]. */
    fun d(value: Any?) {
        a.add(0, value)
        reply.reply(a)
    }

    /** Answers a result: its value, or its error as [code, message, details]. */
    fun b(result: Result<Any?>) {
        val error = result.exceptionOrNull() ?: return d(result.getOrNull())
        a.addAll(listOf(error.javaClass.simpleName, error.message, null))
        reply.reply(a)
    }
}
