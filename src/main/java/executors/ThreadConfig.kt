package executors

import android.os.StrictMode

/** The priority and StrictMode policy (null keeps the thread's own) a task runs with (TaskRunnable 21). */
class ThreadConfig(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy?)
