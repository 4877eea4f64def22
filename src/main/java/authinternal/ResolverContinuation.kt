package authinternal

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/**
 * Continuation coded by [kind] for a sign-in through [resolver]. Kind 2 hands the sign-in task on
 * as it is, so its result or error reaches the listener that answers the caller.
 */
class ResolverContinuation(val resolver: FactorResolver, val kind: Int) : Continuation<Any?, Task<Any?>> {
    /**
     * Returns task unchanged without waiting on it; kind is not read here.
     */
    override fun then(task: Task<Any?>): Task<Any?> = task
}
