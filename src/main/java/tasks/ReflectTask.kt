package tasks

import activity.ActivityCallbacks
import android.app.Application

/** Kind 8 hands the token in argument to the ActivityCallbacks target; 9 unregisters callbacks argument from application target. */
class ReflectTask(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        // Any kind but 8 unregisters; a target of the wrong type throws ClassCastException.
        when (kind) {
            8 -> (target as ActivityCallbacks).token = argument
            else -> (target as Application).unregisterActivityLifecycleCallbacks(argument as Application.ActivityLifecycleCallbacks)
        }
    }
}
