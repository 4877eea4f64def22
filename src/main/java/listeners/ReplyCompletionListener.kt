package listeners

import app.camera.core.TaskResults
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugins.firebase.auth.ReplyResult

/** Completion listener coded by [kind]; kind 22 answers [result] with the task's value or error. */
class ReplyCompletionListener(val result: ReplyResult, val kind: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        // task.result is read only after isSuccessful, because it throws when the task has failed.
        result.answer(if (task.isSuccessful) Result.success(task.result) else TaskResults.failure(task.exception!!))
    }
}
