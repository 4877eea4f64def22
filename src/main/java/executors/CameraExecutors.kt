package executors

import java.util.concurrent.Executor

object CameraExecutors {
    /**
     * One shared instance; an exception from a task reaches whoever called execute.
     */
    private val direct = Executor { it.run() }

    /** Runs each task at once on the calling thread. */
    fun directExecutor(): Executor = direct
}
