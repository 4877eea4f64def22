package activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Registered while activity is relaunched by reflection before API 28. ReflectTask 8 gives it the
 * activity's token; once that instance is destroyed it lets go of it, so a relaunch never leaks it.
 */
class ActivityCallbacks(activity: Activity) : Application.ActivityLifecycleCallbacks {
    /**
     * Cleared on destruction, so this callback can outlive a relaunch without keeping the
     * destroyed instance reachable.
     */
    var activity: Activity? = activity
    var token: Any? = null

    override fun onActivityDestroyed(activity: Activity) {
        // Compared by identity: only the instance given at construction is dropped, and other
        // activities destroyed meanwhile leave it set.
        if (activity === this.activity) this.activity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
