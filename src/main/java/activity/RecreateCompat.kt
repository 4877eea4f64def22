package activity

import android.app.Activity
import android.content.res.Configuration
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/** Reflective handles for relaunching an activity before API 28; each is null where it is missing. */
object RecreateCompat {
    /** Posts the steps around a relaunch on the main thread. */
    val handler = Handler(Looper.getMainLooper())

    /** Activity.mToken, the token that names the activity to its thread. */
    val primaryField: Field? = field("mToken")

    /** Activity.mMainThread, the thread that relaunches it. */
    val fallbackField: Field? = field("mMainThread")

    /**
     * Reads mToken from an activity, or null for every activity when the field lookup failed.
     */
    val activityObjects = FieldReader(primaryField)
    /**
     * Reads mMainThread the same way, null when that lookup failed.
     */
    val stateMap = FieldReader(fallbackField)

    /** ActivityThread.requestRelaunchActivity in its nine-argument form of API 26 and 27. */
    val recreateMethod: Method? = try {
        // On API levels without this exact signature the lookup throws and this stays null, so
        // callers check it before relaunching.
        Class.forName("android.app.ActivityThread").getDeclaredMethod(
            "requestRelaunchActivity", IBinder::class.java, List::class.java, List::class.java,
            Int::class.java, Boolean::class.java, Configuration::class.java, Configuration::class.java,
            Boolean::class.java, Boolean::class.java
        ).apply { isAccessible = true }
    } catch (e: Throwable) {
        null
    }

    /**
     * Any reflection failure, including denied access, becomes null instead of failing the
     * object's initialization.
     */
    private fun field(name: String): Field? =
        try { Activity::class.java.getDeclaredField(name).apply { isAccessible = true } } catch (e: Throwable) { null }

    /** Reads field of an activity; null when the field was not found. */
    class FieldReader(private val field: Field?) {
        operator fun get(activity: Activity): Any? = field?.get(activity)
    }
}
