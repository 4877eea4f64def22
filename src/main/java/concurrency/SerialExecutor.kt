package concurrency

import com.google.firebase.firestore.TaskRunnable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

/**
 * Runs tasks one at a time, in order, on [executor]. Each step is TaskRunnable 23, which returns the one
 * permit and schedules the next task.
 */
class SerialExecutor(private val executor: Executor) : Executor {
    val permits = Semaphore(1)
    private val tasks = ConcurrentLinkedQueue<Runnable>()

    override fun execute(command: Runnable) {
        tasks.add(command)
        scheduleNext()
    }

    fun scheduleNext() {
        // Only the holder of the single permit submits, so tasks run one at a time in queue order.
        while (permits.tryAcquire()) {
            val next = tasks.poll()
            if (next != null) {
                // The permit is not released here; the wrapper returns it after next runs.
                executor.execute(TaskRunnable(23, this, next))
                return
            }
            permits.release()
            // A task added between poll and release found no permit; look again.
            if (tasks.isEmpty()) return
        }
    }
}
