/*
 * Exercises DispatchRunnable, which takes a target and an integer kind and, when run, performs the
 * single action that the kind selects on that target. Each test builds a small target, runs it
 * through the run helper and checks the side effects on the target or in shared logs. Several
 * tests run the same target twice to show that the action clears its own state and does not
 * repeat. Each kind has its own test, so changing the mapping from kind to action shows up as a
 * failure for that kind.
 */
package app.camera.core

import android.app.Activity
import android.os.*
import androidx.lifecycle.*
import callbacks.Callback
import camera.*
import closeable.*
import core.Gate
import fragment.*
import futures.Completer
import listeners.ListenerState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import platform.bridge.DelegatingAdapter
import progress.Progress
import registry.*
import release.Releasable
import state.ClientState
import stream.*
import support.ResourceMap
import util.Cancelable
import work.*
import java.util.concurrent.*
import java.util.function.Consumer

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    /**
     * Builds and runs the runnable on the test thread, so every effect can be checked as soon as
     * the call returns.
     */
    private fun run(target: Any?, kind: Int) = DispatchRunnable(target, kind).run()

    @Test
    fun runsTaskAtRaisedPriority() {
        var priority = 0
        // Kind 0 changes the current thread's priority before running the task, so the priority
        // read inside the task is the -3 that the test expects.
        run(Runnable { priority = Process.getThreadPriority(Process.myTid()) }, 0)
        assertEquals(-3, priority)
    }

    @Test
    fun finishesPendingTaskOnce() {
        val finished = ArrayList<Any>()
        val holder = SessionHolder { finished += it }.apply { pendingSetup = "setup"; pending = "task" }
        // Running kind 1 twice finishes the pending task only once, because the first run leaves
        // both pendingSetup and pending null.
        repeat(2) { run(holder, 1) }
        assertEquals(listOf<Any>("task"), finished)
        assertNull(holder.pendingSetup ?: holder.pending)
    }

    @Test
    fun handsRunToTargetsOneCall() {
        val calls = ArrayList<Any?>()
        run(Poller { calls += 2 }, 2)
        run(Callback { calls += it }, 9)
        run(Releasable { calls += 11 }, 11)
        run(Completer { calls += it }, 15)
        run(Stoppable { calls += 18 }, 18)
        run(Closer { calls += 20 }, 20)
        run(Worker { calls += 22 }, 22)
        run(Gate { calls += 23 }, 23)
        run(Wrapper(RetryTimer(null, null, null)), 10)
        // The Callback and Completer targets record the argument they receive, which is null here,
        // so their slots hold null. The Wrapper around an all-null RetryTimer records nothing.
        assertEquals(listOf(2, null, 11, null, 18, 20, 22, 23), calls)
        // Kind 10 casts the wrapped value, so a wrapped Int fails with ClassCastException.
        assertThrows(ClassCastException::class.java) { run(Wrapper(0), 10) }

        val deferred = FutureTask {}
        run(deferred, 14)
        val scheduler = ScheduledThreadPoolExecutor(1)
        val scheduled = scheduler.schedule({}, 1, TimeUnit.HOURS)
        run(scheduled, 16)
        scheduler.shutdown()
        // Kinds 14 and 16 cancel the futures. The scheduled future is an hour away, so it is still
        // pending when it is cancelled.
        assertTrue(deferred.isCancelled && scheduled.isCancelled)
    }

    @Test
    fun restoresSavedStateThenDropsIt() {
        val restored = ArrayList<Bundle?>()
        val saved = Bundle()
        val host = FragmentHost(StateManager { restored += it }, saved)
        repeat(2) { run(host, 3) }
        // The first run passes the saved Bundle to the state manager and clears it from the host,
        // so the second run restores null.
        assertEquals(listOf(saved, null), restored)
        assertNull(host.savedState)
    }

    @Test
    fun childGroupMustHaveNoHandlers() {
        run(ChildGroup(emptyList()), 4)
        // Kind 4 accepts an empty handler list but casts each element, so a String handler throws
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { run(ChildGroup(listOf("handler")), 4) }
    }

    @Test
    fun opensStreamAndArmsOneTimer() {
        val events = ArrayList<ScheduledEvent>()
        val stream = Stream({ owner, delay, event -> events += event; "$owner/$delay" }, "owner")
        // Two runs of kind 5 on one stream schedule only one open timer. The timer handle is the
        // "owner/delay" string that the scheduling lambda returns.
        repeat(2) { run(StreamHolder(stream), 5) }
        assertEquals(StreamState.Open, stream.state)
        assertEquals(2, stream.monitor.availablePermits())
        assertSame(stream, events.single().target)
        assertEquals("owner/${Stream.OPEN_TIMER_DELAY}", stream.timerHandle)
    }

    @Test
    fun onlineTimeoutReportsThenGoesOffline() {
        val tracker = StateTracker().apply { timer = "timer" }
        // Kind 6 clears the timer, moves the tracker to OFFLINE and logs the timeout under the
        // StateTracker tag.
        run(tracker, 6)
        assertNull(tracker.timer)
        assertSame(ClientState.OFFLINE, tracker.state)
        assertTrue(ShadowLog.getLogsForTag("StateTracker").any { it.msg.startsWith("Backend didn't respond within 10 seconds") })
        // Outside UNKNOWN the timer should have been cancelled.
        assertThrows(IllegalStateException::class.java) { run(tracker, 6) }
    }

    @Test
    fun rethrowsInternalErrorAsFatal() {
        val cause = IllegalStateException("boom")
        // An Exception comes back wrapped in a RuntimeException with it as the cause. An
        // OutOfMemoryError comes back as another OutOfMemoryError whose cause is the original.
        val fatal = assertThrows(RuntimeException::class.java) { run(cause, 7) }
        assertSame(cause, fatal.cause)
        val outOfMemory = OutOfMemoryError()
        assertSame(outOfMemory, assertThrows(OutOfMemoryError::class.java) { run(outOfMemory, 7) }.cause)
    }

    @Test
    fun firedRetryTimerCancelsThenRunsPendingAction() {
        val calls = ArrayList<String>()
        val timer = RetryTimer(Cancelable { calls += "cancel" }, "task", Runnable { calls += "action" })
        repeat(2) { run(timer, 8) }
        // The first run cancels and then runs the action. The second run finds scheduledTask null
        // and only cancels, which gives cancel, action, cancel.
        assertEquals(listOf("cancel", "action", "cancel"), calls)
        assertNull(timer.scheduledTask)
    }

    @Test
    fun reopensWaitingCameraAndDisconnectsOpenedDevice() {
        val calls = ArrayList<String>()
        fun device(current: CameraState) = object : CameraDevice {
            override val state = current
            override fun reopen(immediately: Boolean) { calls += "$current $immediately" }
            override fun disconnect() { calls += "$current" }
        }
        for (state in CameraState.values()) {
            run(CameraOpener(device(state)), 12)
            run(DelegatingAdapter(device(state), 0), 13)
        }
        // Across all states, kind 12 reopens only PENDING_OPEN and OPENING_WITH_ERROR cameras,
        // with immediately false. Kind 13, through DelegatingAdapter, disconnects only an OPENED
        // device.
        assertEquals(listOf("PENDING_OPEN false", "OPENING_WITH_ERROR false", "OPENED"), calls)
    }

    @Test
    fun disposesOnlyLiveSubscriptionAndClearsTask() {
        var disposed = 0
        // Exactly one of the three subscriptions is disposed. The null subscription is tolerated,
        // and the task is cleared in all four cases.
        for (listener in listOf(ListenerState(false, false), ListenerState(true, false), ListenerState(false, true), null)) {
            val holder = SubscriptionHolder(listener?.let { Subscription(it) { disposed++ } }, "task")
            run(holder, 17)
            assertNull(holder.task)
        }
        assertEquals(1, disposed)
    }

    @Test
    fun closesCounterOnOwnersExecutorAndFinishesProgress() {
        val queued = ArrayList<Runnable>()
        var finished = 0
        val counter = Counter({ queued += it }) { finished++ }
        // Kind 19 does not close the counter itself. It queues the close on the counter's own
        // executor, and only running the queued Runnable closes the counter and finishes its
        // progress.
        run(Wrapped(counter), 19)
        assertFalse(counter.closed)
        queued.single().run()
        assertTrue(counter.closed && finished == 1)

        val progress = Progress { finished++ }
        // Kind 25 finishes the Progress directly, which brings the shared finish count to 2.
        run(progress, 25)
        assertTrue(progress.finished && finished == 2)
    }

    @Test
    fun releasesEveryTrackedResource() {
        val released = ArrayList<String>()
        val resources = ResourceMap().apply { for (name in listOf("a", "b")) put(name, TrackedResource { released += name }) }
        // Kinds 24 and 26 release every resource in the map and tolerate a null map. Both runs
        // share one map, so each resource is released twice, which gives a, a, b, b after sorting.
        run(RetryTimer(resources, null, null), 24)
        run(SessionWrap(resources), 26)
        run(RetryTimer(null, null, null), 24)
        run(SessionWrap(null), 26)
        assertEquals(listOf("a", "a", "b", "b"), released.sorted())
    }

    @Test
    fun releasesAllOrOnlyFilteredRegistryEntries() {
        val released = ArrayList<Int>()
        var refreshed = 0
        val keys = List(3) { RegistryKey() }
        val table = RegistryTable()
        keys.forEachIndexed { index, key -> table.entryMap[key] = RegistryEntry { released += index } }
        // With a key list, kind 27 releases only the table entries whose keys are listed and
        // ignores the unknown key. With null it releases every entry. The refresh callback runs
        // once per run.
        run(Registry(table, listOf(keys[2], RegistryKey())) { refreshed++ }, 27)
        assertEquals(listOf(2), released)
        run(Registry(table, null) { refreshed++ }, 27)
        assertEquals(listOf(0, 1, 2), released.drop(1).sorted())
        assertEquals(2, refreshed)
    }

    /**
     * Counts recreate() calls instead of actually recreating the activity.
     */
    class RecreatingActivity : Activity() {
        var recreated = 0
        override fun recreate() { recreated++ }
    }

    @Test
    fun recreatesActivityUnlessFinishing() {
        val activity = Robolectric.buildActivity(RecreatingActivity::class.java).setup().get()
        // Kind 28 recreates a live activity but does nothing once finish() has been called.
        run(activity, 28)
        assertEquals(1, activity.recreated)
        activity.finish()
        run(activity, 28)
        assertEquals(1, activity.recreated)
    }

    @Test
    fun pausesThenStopsOnceNothingIsResumedOrStarted() {
        val events = ArrayList<Lifecycle.Event>()
        // Starts with one resumed activity and an observer that records each lifecycle event
        // dispatched.
        val owner = ProcessLifecycleOwner().apply { resumedCounter = 1; registry.observers.add(Consumer { events += it }) }
        // ON_STOP waits for ON_PAUSE even though nothing is started.
        run(owner, 29)
        assertEquals(emptyList<Lifecycle.Event>(), events)
        owner.resumedCounter = 0
        run(owner, 29)
        // Once resumedCounter drops to 0, one run dispatches ON_PAUSE before ON_STOP and marks
        // both as sent.
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), events)
        assertTrue(owner.pauseSent && owner.stopSent)
    }
}
