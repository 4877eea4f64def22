package listeners

import app.camera.core.TaskResults
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugins.firebase.auth.r_2

/** Completion listener coded by [kind]; kind 22 answers [result] with the task's value or error. */
class ReplyCompletionListener(val result: r_2, val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        result.b(if (task.isSuccessful) Result.success(task.result) else TaskResults.failure(task.exception!!))
    }
}
