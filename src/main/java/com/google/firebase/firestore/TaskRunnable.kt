/*
 * A Runnable that packs many unrelated small jobs behind one integer switch. taskId picks a
 * branch, and target and argument are cast to the types that branch expects, so a mismatched
 * pairing fails with ClassCastException only when run. The branches cover loading the stored App
 * Check token, Firestore network, persistence and termination calls that block on Tasks.await and
 * reply through a ReplyResult or TaskCompletionSource, barcode scanner replies and event-sink
 * emits, injection helpers, executor plumbing and camera2 bookkeeping. Several branches lock a
 * shared object (a listener holder, a client provider, the instance map, a component) while they
 * change it. Because Tasks.await throws when called on the main thread, the awaiting branches must
 * run on a background thread.
 */
package com.google.firebase.firestore

import app.camera.core.CameraIdentity
import app.camera.core.CameraListError
import app.camera.core.CameraPresenceSource
import app.camera.core.ClientProvider
import app.camera.core.FutureHolder

import camerasession.SessionErrorKind
import camerasession.SessionErrorListener
import camerasession.SessionSettings
import camerasession.UseCaseState

import concurrency.SerialExecutor

import android.content.SharedPreferences
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.Surface

import appcheck.AppCheckLog
import appcheck.AppCheckState
import appcheck.StoredToken
import appcheck.StoredTokenType

import callbacks.ActivityCallback

import camera2.CameraController
import camera2.CaptureResultCheck
import camera2.CaptureResultListener

import cameramanager.CameraAccessError
import cameramanager.CameraManagerWrapper

import camerastate.CameraStartInfo

import channels.EventPayload
import channels.MethodResult

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.D_2
import com.google.firebase.storage.w_2

import components.DeferredComponent
import components.LazyValueSet

import encoding.PayloadEncoder

import events.EventEmitter

import executors.SettableResult
import executors.ThreadConfig

import firestoreclient.ClientOperation
import firestoreclient.DatabaseClient

import futures.DataCallback

import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.auth.ReplyResult
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.PigeonFirebaseApp
import io.flutter.plugins.localauth.LocalAuthPlugin

import logging.LogLevel
import logging.LogSettings

import mobilescanner.AlreadyStartedException
import mobilescanner.CameraOpenException
import mobilescanner.EventStreamHandler
import mobilescanner.NoCameraException
import mobilescanner.ScannerCallbacks

import pigeonerrors.PigeonErrors

import scanner.SinkHolder

import streamevents.DispatchedEvent
import streams.EventDispatcher

import tracking.ListenerRegistry

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Semaphore

/**
 * Runnable that performs one of several small tasks, selected by [taskId],
 * on the given [target] and [argument].
 */
class TaskRunnable(
    val taskId: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {

    /**
     * Nothing is cached between calls, so running the same instance twice repeats the whole
     * selected job, including any replies it sends.
     */
    override fun run() {
        when (taskId) {
            // Task 0 forwards the argument to the emitter stored two fields deep in the target.
            // There is no null check along that path, so a missing emitter throws here.
            0 -> ((target as U_2).b.b as EventEmitter).emit(argument as X_2)
            1 -> {
                // Task 1 detaches a listener from the target's map and queue and unregisters it
                // from the global registry.
                val storageTasks = target as D_2
                val listener = argument
                // A null listener throws NullPointerException here, before the lock is taken or
                // any collection is changed.
                Preconditions.checkNotNull(listener)
                // The map, the queue and the registry change together under the object taken from
                // field d, so other code that locks the same object never sees the listener half
                // removed.
                synchronized((storageTasks.d as w_2).a) {
                    (storageTasks.c_2 as HashMap<Any?, Any?>).remove(listener)
                    (storageTasks.b as ConcurrentLinkedQueue<Any?>).remove(listener)
                    ListenerRegistry.instance.unregister(listener)
                }
            }
            2 -> {
                // Task 2 loads the token persisted in shared preferences into cachedToken, then
                // completes the TaskCompletionSource passed as the argument.
                val appCheck = target as AppCheckState
                val tag = AppCheckLog.instance.tag
                val lazyPrefs = appCheck.storage.preferences
                // Both the type and the value must be stored. If either is missing, nothing is
                // parsed, token stays null and the source is still completed.
                val tokenType = (lazyPrefs.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.TOKEN_TYPE", null)
                val tokenValue = (lazyPrefs.get() as SharedPreferences)
                    .getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null)
                var token: StoredToken? = null
                if (tokenType != null && tokenValue != null) {
                    val recognized =
                        try {
                            // valueOf throws IllegalArgumentException for a name that is not an
                            // enum constant; the catch below handles that case.
                            when (StoredTokenType.valueOf(tokenType)) {
                                StoredTokenType.DEFAULT_APP_CHECK_TOKEN -> {
                                    token = StoredToken.parseDefault(tokenValue)
                                    true
                                }
                                StoredTokenType.UNKNOWN_APP_CHECK_TOKEN -> {
                                    token = StoredToken.parseUnknown(tokenValue)
                                    true
                                }
                                else -> {
                                    // Any other enum constant leaves recognized false, which leads
                                    // to the log message below.
                                    false
                                }
                            }
                        } catch (e: IllegalArgumentException) {
                            // When a stored type name cannot be read, both keys are removed, so
                            // the next load starts with empty storage. SharedPreferences.apply
                            // writes asynchronously.
                            Log.e(
                                tag,
                                "Failed to parse TokenType of stored token  with type [" +
                                    "$tokenType] with exception: ${e.message}",
                                null
                            )
                            (lazyPrefs.get() as SharedPreferences).edit()
                                .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                                .remove("com.google.firebase.appcheck.TOKEN_TYPE").apply()
                            // true here keeps the unreachable-section message from also being
                            // logged for a bad type name.
                            true
                        }
                    if (!recognized) {
                        Log.e(
                            tag,
                            "Reached unreachable section in #retrieveAppCheckToken()",
                            null
                        )
                    }
                }
                // Only a non-null token replaces cachedToken, so a missing or unreadable entry
                // leaves any earlier cached value in place.
                if (token != null) {
                    appCheck.cachedToken = token
                }
                (argument as TaskCompletionSource<Void>).setResult(null)
            }
            3 -> {
                val taskCompletionSource =
                    argument as TaskCompletionSource<Void>
                // Task 3 removes the plugin's event listeners and clears the static credential
                // store. Any exception goes to the source, so a waiter sees a failure instead of
                // waiting forever.
                val authPlugin = target as FlutterFirebaseAuthPlugin
                try {
                    authPlugin.removeEventListeners()
                    FlutterFirebaseAuthPlugin.authCredentials.clear()
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            // Task 4 disables the Firestore network and blocks until that completes. A failed task
            // makes Tasks.await throw, and the catch passes the exception to PigeonErrors for the
            // reply.
            4 -> {
                val app = target as PigeonFirebaseApp
                val result = argument as ReplyResult
                try {
                    Tasks.await(FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app).disableNetwork())
                    result.success(null)
                } catch (e: Exception) {
                    PigeonErrors.sendError(result, e)
                }
            }
            // Task 5 follows the same steps as clearPersistence and differs only in the operation
            // code given to ClientOperation: 2 here, 1 there.
            5 -> {
                val app = target as PigeonFirebaseApp
                val result = argument as ReplyResult
                try {
                    val provider = FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app).clientProvider
                    // Configuring the client, checking that it is not terminated and enqueuing the
                    // operation all happen under the provider lock, so they act on one consistent
                    // client.
                    val task = synchronized(provider) {
                        provider.ensureConfigured()
                        val client = provider.client as DatabaseClient
                        client.verifyNotTerminated()
                        val operation = ClientOperation(client, 2)
                        client.asyncQueue.enqueue(operation)
                    }
                    // The await happens after the lock is released, so other users of the provider
                    // are not blocked while this operation runs.
                    Tasks.await(task)
                    result.success(null)
                } catch (e: Exception) {
                    PigeonErrors.sendError(result, e)
                }
            }
            // Task 6 sets the global log level from a Boolean target.
            6 -> {
                val debugEnabled = target as Boolean
                val result = argument as ReplyResult
                try {
                    // For example, a target of true selects DEBUG and false selects WARN; no other
                    // level is reachable here.
                    if (debugEnabled) {
                        LogSettings.level = LogLevel.DEBUG
                    } else {
                        LogSettings.level = LogLevel.WARN
                    }
                    result.success(null)
                } catch (e: Exception) {
                    PigeonErrors.sendError(result, e)
                }
            }
            // Task 7 terminates every Firestore instance in the shared map, then removes the
            // plugin's listeners and completes the source.
            7 -> {
                val plugin = target as FlutterFirebaseFirestorePlugin
                val taskCompletionSource =
                    argument as TaskCompletionSource<Void>
                try {
                    val map = FlutterFirebaseFirestorePlugin.instances
                    synchronized(map) {
                        // Iterate over a copy, since terminated instances are removed from the map.
                        for (entry in ArrayList(map.entries)) {
                            val key = entry.key as FirebaseFirestore
                            // Instances are terminated one at a time. A failure ends the loop
                            // early, leaves the remaining instances in the map and reaches the
                            // source through the catch.
                            Tasks.await(key.terminate())
                            val instances = FlutterFirebaseFirestorePlugin.instances
                            // This takes the monitor of the same map object already held above.
                            // JVM monitors are reentrant, so this does not deadlock.
                            synchronized(instances) {
                                if (instances[key] != null) {
                                    instances.remove(key)
                                }
                            }
                        }
                    }
                    // Listeners are removed only after every instance has been terminated without
                    // an exception.
                    plugin.removeEventListeners()
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            // Task 8 clears the persisted Firestore data for the app.
            8 -> clearPersistence()
            // Task 9 enables the Firestore network and mirrors task 4 in blocking and error
            // reporting.
            9 -> {
                val app = target as PigeonFirebaseApp
                val result = argument as ReplyResult
                try {
                    Tasks.await(FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app).enableNetwork())
                    result.success(null)
                } catch (e: Exception) {
                    PigeonErrors.sendError(result, e)
                }
            }
            // Task 10 terminates the single Firestore instance for the app.
            10 -> terminateInstance()
            11 -> {
                // Task 11 hands the plugin's current activity to the callback.
                val localAuthenticationPlugin = target as LocalAuthPlugin
                (argument as ActivityCallback).accept(localAuthenticationPlugin.activity)
            }
            12 -> {
                // Task 12 uses a nullable cast, so a holder with no sink is accepted and the event
                // is dropped.
                val eventSink = (target as SinkHolder).sink as EventEmitter?
                eventSink?.emit(argument)
            }
            13 -> {
                // Task 13 reports the argument string as a barcode error on the sink. The error
                // code is fixed, and nothing is sent when the sink is null.
                val eventSink = (target as SinkHolder).sink as EventEmitter?
                eventSink?.emitError("MOBILE_SCANNER_BARCODE_ERROR", argument as String, null)
            }
            14 -> {
                // Task 14 encodes the payload before emitting it. A null sink skips both the
                // encoding and the emit.
                val eventSink = (target as EventStreamHandler).sink
                eventSink?.emit(PayloadEncoder.encode(argument as EventPayload))
            }
            15 -> {
                // Task 15 fails the pending method call with the argument as the message.
                val callbacks = target as ScannerCallbacks
                val pendingResult = callbacks.pendingResult
                pendingResult?.error(null, "MOBILE_SCANNER_BARCODE_ERROR", argument as String)
                // The pending result is cleared after use, even when it was already null, so each
                // method call is answered at most once.
                callbacks.pendingResult = null
            }
            16 -> {
                // Task 16 replies to a camera start with a flat map plus a nested size. For
                // example, a width of 1920 and a height of 1080 give "size" to {width=1920,
                // height=1080}.
                val startInfo = argument as CameraStartInfo
                val textureId = startInfo.textureId
                val size =
                    mapOf(
                        "width" to startInfo.width,
                        "height" to startInfo.height
                    )
                (target as MethodResult).success(
                    mapOf(
                        "textureId" to textureId,
                        "size" to size,
                        "naturalDeviceOrientation" to startInfo.naturalDeviceOrientation,
                        "handlesCropAndRotation" to startInfo.handlesCropAndRotation,
                        "sensorOrientation" to startInfo.sensorOrientation,
                        "currentTorchState" to startInfo.currentTorchState,
                        "numberOfCameras" to startInfo.numberOfCameras,
                        "cameraDirection" to startInfo.cameraDirection
                    )
                )
            }
            17 -> {
                // Task 17 turns the target exception into a scanner error code, checking the three
                // known types in order.
                val exc = target as Exception
                val result = argument as MethodResult
                if (exc is AlreadyStartedException) {
                    result.error(
                        null,
                        "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
                        "The scanner was already started."
                    )
                } else if (exc is CameraOpenException) {
                    result.error(
                        null,
                        "MOBILE_SCANNER_CAMERA_ERROR",
                        "An error occurred when opening the camera."
                    )
                } else if (exc is NoCameraException) {
                    result.error(
                        null,
                        "MOBILE_SCANNER_NO_CAMERA_ERROR",
                        "No cameras available."
                    )
                } else {
                    // Any exception type not matched above gets the generic code.
                    result.error(null, "MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.")
                }
            }
            18 -> {
                // Task 18 answers the pending call with the barcode list under "data", then clears
                // it just as task 15 does.
                val callbacks = target as ScannerCallbacks
                val pendingResult = callbacks.pendingResult
                pendingResult?.success(
                    mapOf(
                        "name" to "barcode",
                        "data" to argument as List<*>
                    )
                )
                callbacks.pendingResult = null
            }
            19 -> {
                // Task 19 installs the real provider into a component that still holds the EMPTY
                // placeholder.
                val component = target as DeferredComponent
                val provider = argument as inject.ValueSupplier
                if (component.delegate !== DeferredComponent.EMPTY) {
                    // A second install throws, because the delegate no longer matches the EMPTY
                    // placeholder.
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Under the lock, the pending handler is taken and cleared and the delegate is set
                // in one step. The handler is called only after the lock is released.
                val handler = synchronized(component) {
                    val pending = component.handler
                    component.handler = null
                    component.delegate = provider
                    pending
                }
                handler.attachAuthListener(provider)
            }
            20 -> {
                // Task 20 adds a provider to a lazily built set.
                val lazySet = target as LazyValueSet
                val provider = argument as inject.ValueSupplier
                synchronized(lazySet) {
                    // While values is still null, the provider is queued for later. Otherwise its
                    // value is computed and added at once. The lock keeps a provider from being
                    // lost between the check and the add.
                    if (lazySet.values == null) {
                        lazySet.providers.add(provider)
                    } else {
                        lazySet.values.add(provider.get())
                    }
                }
            }
            21 -> {
                // Task 21 prepares the current thread and then runs the wrapped Runnable on it.
                val config = target as ThreadConfig
                // The priority and any StrictMode policy stay on the thread after the wrapped task
                // finishes, not just for this run.
                Process.setThreadPriority(config.priority)
                val policy = config.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }
            22 -> {
                // Task 22 runs the callable and stores its value or its exception in the settable
                // future.
                val callable = target as Callable<*>
                val future = (argument as FutureHolder).future as SettableResult
                try {
                    future.set(callable.call())
                } catch (e: Exception) {
                    // Only Exception is caught, so an Error thrown by the callable escapes without
                    // the future being set.
                    future.setException(e)
                }
            }
            23 -> {
                // Task 23 runs one queued task for a serial executor.
                val task = argument as Runnable
                val executor = target as SerialExecutor
                val permits = executor.permits as Semaphore
                try {
                    task.run()
                } finally {
                    permits.release()
                    executor.scheduleNext()
                }
            }
            // Task 24 hands the event to the dispatcher.
            24 -> (target as EventDispatcher).handle(argument as DispatchedEvent)
            25 -> {
                // Task 25 tests each pending check against a capture result and drops the checks
                // that pass.
                val listener = target as CaptureResultListener
                // Passing checks are collected in a separate set, because removing from a HashSet
                // while iterating it would throw ConcurrentModificationException.
                val completed = HashSet<CaptureResultCheck>()
                val checks = listener.pendingChecks as HashSet<CaptureResultCheck>
                for (check in checks) {
                    if (check.check(argument as TotalCaptureResult)) {
                        completed.add(check)
                    }
                }
                // For example, with pending checks A and B where only A passes, B stays pending
                // for the next capture result.
                if (!completed.isEmpty()) {
                    checks.removeAll(completed)
                }
            }
            26 -> {
                // Task 26 marks a use case inactive and refreshes the camera session.
                val camera = target as CameraController
                val useCaseId = argument as String
                camera.debugLog("Use case $useCaseId INACTIVE", null)
                val useCaseStates =
                    camera.attachState.useCaseStates as LinkedHashMap<String, UseCaseState>
                // An unknown id is ignored, but the session is still updated below.
                if (useCaseStates.containsKey(useCaseId)) {
                    val state = useCaseStates[useCaseId] as UseCaseState
                    state.active = false
                    // An entry is kept while it is still attached and removed only when it is both
                    // inactive and detached.
                    if (!state.attached) {
                        useCaseStates.remove(useCaseId)
                    }
                }
                camera.updateSession()
            }
            27 -> {
                // Task 27 reports to the listener that the surface for these session settings
                // needs a reset.
                val errorListener = target as SessionErrorListener
                val settings = argument as SessionSettings
                val errorKind = SessionErrorKind.SESSION_ERROR_SURFACE_NEEDS_RESET
                errorListener.onError(settings, errorKind)
            }
            // Task 28 releases the Surface first and then the SurfaceTexture passed as the
            // argument.
            28 -> {
                (target as Surface).release()
                (argument as SurfaceTexture).release()
            }
            else -> {
                // Any taskId other than 0 through 28 lands here. This branch refreshes the camera
                // list and reports it both to the presence source and to the callback.
                val presenceSource = target as CameraPresenceSource
                val callback =
                    argument as DataCallback

                try {
                    val availableCameraIds =
                        (presenceSource.cameraManager as CameraManagerWrapper).getCameraIds()

                    // Update the camera list.
                    val cameraList: MutableList<CameraIdentity> = ArrayList(availableCameraIds.size)
                    // Each camera id becomes its own single-id identity. For example, ids ["0",
                    // "1"] give two identities.
                    for (index in availableCameraIds.indices) {
                        cameraList.add(
                            CameraIdentity(
                                arrayListOf(availableCameraIds[index]),
                                null
                            )
                        )
                    }

                    // Log debug message.
                    Log.d(
                        "Camera2PresenceSrc",
                        "[FetchData] Refreshed camera list: " + cameraList.joinToString()
                    )

                    // Update data.
                    presenceSource.publish(cameraList, null)

                    // Call onSuccess callback with the data.
                    callback.onData(cameraList)
                } catch (e: CameraAccessError) {
                    // Log error.
                    Log.e(
                        "Camera2PresenceSrc",
                        "[FetchData] Failed to get camera list for refresh.",
                        e,
                    )

                    // Set and call error data.
                    val error = CameraListError(e)
                    // On failure, a null list is published with the error, so observers of the
                    // source also see the failure, not just the callback.
                    presenceSource.publish(null, error)

                    // Call onError callback with the data.
                    callback.onError(error)
                }
            }
        }
    }

    /**
     * The same locked enqueue pattern as task 5, with operation code 1, followed by a blocking
     * await and a reply.
     */
    private fun clearPersistence() {
        val app = target as PigeonFirebaseApp
        val result = argument as ReplyResult
        try {
            val provider = FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app).clientProvider
            val task = synchronized(provider) {
                provider.ensureConfigured()
                val client = provider.client as DatabaseClient
                client.verifyNotTerminated()
                val operation = ClientOperation(client, 1)
                client.asyncQueue.enqueue(operation)
            }
            // The await happens outside the provider lock, for the same reason as in task 5.
            Tasks.await(task)
            result.success(null)
        } catch (e: Exception) {
            PigeonErrors.sendError(result, e)
        }
    }

    /**
     * Terminates one instance and then forgets it. If termination throws, the map entry is kept
     * and the error is sent instead.
     */
    private fun terminateInstance() {
        val app = target as PigeonFirebaseApp
        val result = argument as ReplyResult
        try {
            val firestore = FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(app)
            Tasks.await(firestore.terminate())
            val map = FlutterFirebaseFirestorePlugin.instances
            synchronized(map) {
                // The check and the removal happen under the map lock, in line with task 7, which
                // iterates the same map while holding its lock.
                if (map[firestore] != null) {
                    map.remove(firestore)
                }
            }
            result.success(null)
        } catch (e: Exception) {
            PigeonErrors.sendError(result, e)
        }
    }
}
