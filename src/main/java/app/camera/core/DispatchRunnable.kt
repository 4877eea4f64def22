/*
 * Runs one of many unrelated small actions, chosen by the kind code given at construction and
 * applied to the target cast to the type that code expects. The actions include running a task at
 * raised thread priority, finishing a pending session setup, opening a stream and scheduling its
 * timer, handling a backend timeout, cancelling futures and timers, releasing tracked resources,
 * recreating an activity and sending process-wide pause and stop events. A target of the wrong
 * type for its code fails with ClassCastException at the cast. Any code outside 0 to 28, negatives
 * included, falls to the process lifecycle case.
 */
package app.camera.core

import activity.ActivityCallbacks
import activity.RecreateCompat
import platform.bridge.DelegatingAdapter
import android.app.Activity
import android.os.Build
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import assertions.Checks
import callbacks.Callback
import camera.CameraDevice
import camera.CameraOpener
import camera.CameraState
import closeable.Closer
import closeable.Counter
import closeable.TrackedResource
import core.Gate
import fragment.ChildGroup
import fragment.FragmentHost
import fragment.Notifier
import futures.Completer
import futures.DeferredFuture
import listeners.ListenerState
import progress.Progress
import registry.Registry
import registry.RegistryEntry
import registry.RegistryKey
import release.Releasable
import state.ClientState
import stream.ScheduledEvent
import stream.SessionWrap
import stream.StateTracker
import stream.Stream
import stream.StreamHolder
import stream.StreamState
import support.ResourceMap
import tasks.ReflectTask
import util.Cancelable
import util.Logger
import work.Stoppable
import work.SubscriptionHolder
import work.Wrapped
import java.util.Locale
import java.util.concurrent.ScheduledFuture

/**
 * target is untyped, and kind alone decides how it is cast, so the two must be chosen together
 * when building an instance.
 */
class DispatchRunnable(val target: Any?, val kind: Int) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // A negative Android priority ranks above the default of 0, so the wrapped
                // runnable runs raised on the calling thread, and the priority is not restored
                // afterwards.
                Process.setThreadPriority(-3)
                (target as Runnable).run()
            }

            1 -> with(target as SessionHolder) {
                // pendingSetup is cleared and pending is nulled under the lock before finish(task)
                // runs, so this branch hands a given task to finish once.
                synchronized(lock) {
                    pendingSetup = null

                    val task = pending
                    if (task != null) {
                        pending = null
                        finish(task)
                    }
                }

            }

            2 -> (target as Poller).poll()

            3 -> with(target as FragmentHost) {
                stateManager.savedStateController.restore(savedState)
                savedState = null
            }

            4 -> {
                // The list is expected to be empty; any element has an incompatible type.
                val iterator = (target as ChildGroup).handlers.iterator()
                if (iterator.hasNext()) {
                    iterator.next()!!.javaClass
                    throw ClassCastException()
                }
            }

            5 -> ((target as StreamHolder).data as Stream).let {
                Logger.log(
                    it.javaClass.simpleName,
                    "(%x) Stream is open",
                    System.identityHashCode(
                        it
                    )
                )
                it.state = StreamState.Open
                it.monitor.release()
                // The timer is scheduled only if no handle is held yet, so running this branch
                // twice does not stack a second ScheduledEvent.
                if (it.timerHandle == null) {
                    val scheduledEvent = ScheduledEvent(it, 1)
                    it.timerHandle = it.scheduler.schedule(it.owner, Stream.OPEN_TIMER_DELAY, scheduledEvent)
                }
            }

            6 -> with(target as StateTracker) {
                // The handle is cleared first, and the check asserts the state is still UNKNOWN,
                // because any transition should have cancelled this timer.
                timer = null
                Checks.check(
                    "Timer should be canceled if we transitioned to a different state.",

                    (if (state != ClientState.UNKNOWN) false else true)
                )
                fail(
                    String.format(
                        Locale.ENGLISH,
                        "Backend didn't respond within %d seconds\n",
                        10
                    )
                )

                // After the failure is reported, the timeout always ends with the tracker in
                // OFFLINE.
                transition(ClientState.OFFLINE)
            }

            7 -> with(target as Throwable) {
                // An OutOfMemoryError is rethrown as a new OutOfMemoryError with a longer message
                // and the original as its cause. Anything else becomes a RuntimeException that
                // wraps the original. This branch never returns normally.
                throw when (this) {
                    is OutOfMemoryError -> OutOfMemoryError(
                        "Firestore (25.1.4) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data."
                    ).apply { initCause(this@with) }

                    else -> RuntimeException(
                        "Internal error in Cloud Firestore (25.1.4).", this
                    )
                }
            }

            8 -> with(target as RetryTimer) {
                (resource as Cancelable).cancel()
                // The resource is always cancelled. The pending action runs only when a task was
                // scheduled, and only after clearTask(), so the task is no longer set while the
                // action runs.
                scheduledTask?.let {
                    clearTask()
                    (pendingAction as Runnable).run()
                }
            }

            9 -> (target as Callback).complete(null)

            10 -> (target as Wrapper).inner as RetryTimer

            11 -> (target as Releasable).release()

            12 -> with(target as CameraOpener) {
                // Only the two waiting states call reopen(false). In any other state this branch
                // does nothing.
                if (controller.state == CameraState.PENDING_OPEN || controller.state == CameraState.OPENING_WITH_ERROR)
                    controller.reopen(false)
            }

            13 -> with(target as DelegatingAdapter) {
                // this.target is the adapter's own target, not the runnable's. The device is
                // disconnected only while it is OPENED.
                if ((this.target as CameraDevice).state == CameraState.OPENED)
                    (this.target as CameraDevice).disconnect()
            }

            14 -> (target as DeferredFuture).cancel(true)

            15 -> (target as Completer).complete(null)

            // Passing true lets a task that is already running be interrupted.
            16 -> (target as ScheduledFuture<*>).cancel(true)

            17 -> with(target as SubscriptionHolder) {
                // The subscription is disposed only while its listener is neither completed nor
                // cancelled. task is cleared in every case, even when there is no subscription.
                val current = subscription
                if (current != null) {
                    val listener = current.listener as ListenerState
                    if (!listener.completed && !listener.cancelled)
                        current.dispose()
                }

                task = null
            }

            18 -> (target as Stoppable).stop()

            19 -> with((target as Wrapped).owner) {
                executor.execute(Notifier(this, 21))
            }

            20 -> (target as Closer).close()

            21 -> with(target as Counter) {
                closed = true
                tryFinish()
            }

            22 -> (target as Worker).execute()

            23 -> (target as Gate).open()

            // A null resource map is skipped; otherwise every tracked resource among its values is
            // released. Code 26 does the same over the session wrapper's map.
            24 -> ((target as RetryTimer).resource as ResourceMap?)?.let { resources -> (resources.values as Collection<TrackedResource>).forEach { it.release() } }

            25 -> with(target as Progress) {
                finished = true
                notifyIfDone()
            }

            26 -> ((target as SessionWrap).resources as ResourceMap?)?.let { resources -> (resources.values as Collection<TrackedResource>).forEach { it.release() } }

            27 -> with(target as Registry) {
                // refresh() runs before the lock is taken. With no filter, every key in entryMap
                // is released. With a filter, only filter keys still present in entryMap are
                // released, so a stale key is skipped.
                refresh()
                val table = table
                val filter = filter
                synchronized(table.lock) {
                    for (item in (filter ?: table.entryMap.keys)) {
                        val key = item as RegistryKey
                        if (table.entryMap.containsKey(key)) {
                            table.release(table.entryMap[key] as RegistryEntry?)
                        }
                    }
                }
            }

            28 -> with(target as Activity) {
                if (!isFinishing) {
                    val sdkInt: Int = Build.VERSION.SDK_INT
                    // From API 28 on, plain recreate() is always used; the rest of this branch
                    // only runs below 28.
                    if (sdkInt >= 28) recreate()
                    else {
                        // Before API 28, recreate through reflection where possible, otherwise fall back to recreate().
                        val legacyApi =
                            sdkInt == 26 || sdkInt == 27
                        val method = RecreateCompat.recreateMethod
                        // On API 26 or 27 with no reflected method there is nothing to invoke, so
                        // it falls back. Below 26 it goes on even without a method, because that
                        // path never invokes it.
                        if (method == null && legacyApi) recreate()
                        else if (RecreateCompat.primaryField != null || RecreateCompat.fallbackField != null) {
                            try {
                                val activityObject = RecreateCompat.activityObjects.get(this)

                                if (activityObject == null) recreate()
                                else {
                                    val activityState = RecreateCompat.stateMap[this]
                                    if (activityState == null) recreate()
                                    else {
                                        val application = application

                                        // The callbacks are registered and a task is posted before
                                        // recreation. A second task is posted in the finally
                                        // block, so it is queued whether the recreation succeeds
                                        // or throws.
                                        val activityCallbacks = ActivityCallbacks(this)

                                        application.registerActivityLifecycleCallbacks(
                                            activityCallbacks
                                        )
                                        val handler = RecreateCompat.handler
                                        handler.post(ReflectTask(8, activityCallbacks, activityObject))
                                        // Example: on API 27 the reflected method is invoked with
                                        // the state and the activity object, and method!! cannot
                                        // be null there because that case fell back earlier. On
                                        // API 25, plain recreate() runs, but still between the two
                                        // posted tasks.
                                        val useReflection = (sdkInt == 26 || sdkInt == 27)
                                        try {
                                            if (useReflection) {
                                                method!!.invoke(
                                                    activityState,
                                                    activityObject,
                                                    null,
                                                    null,
                                                    0,
                                                    false,
                                                    null,
                                                    null,
                                                    false,
                                                    false
                                                )
                                            } else recreate()
                                        } finally {
                                            handler.post(
                                                ReflectTask(
                                                    9,
                                                    application,
                                                    activityCallbacks
                                                )
                                            )
                                        }
                                    }
                                }
                            } catch (error: Throwable) {
                                // Any failure in the reflection path, including an invoke error,
                                // ends in plain recreate().
                                recreate()
                            }
                        } else recreate()
                    }
                }
            }

            else -> {
                // Dispatch pause and stop once nothing is resumed or started any more.
                val owner = target as ProcessLifecycleOwner
                val registry = owner.registry
                // ON_PAUSE is sent when nothing is resumed, and pauseSent records that it was sent.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP also needs pauseSent, so it is never sent before ON_PAUSE.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
        }
    }
}
