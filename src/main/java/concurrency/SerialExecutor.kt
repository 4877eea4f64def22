package concurrency

import com.google.firebase.firestore.T_2
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore

/**
 * Runs tasks one at a time, in order, on [executor]. Each step is T_2 23, which returns the one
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
        while (permits.tryAcquire()) {
            val next = tasks.poll()
            if (next != null) {
                executor.execute(T_2(23, this, next))
                return
            }
            permits.release()
            // A task added between poll and release found no permit; look again.
            if (tasks.isEmpty()) return
        }
    }
}
