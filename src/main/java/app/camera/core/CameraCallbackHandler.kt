/*
 * Serves many unrelated callbacks from one class, picking behaviour by the integer type code it
 * was built with. The callbacks cover camera shutdown and deinit futures, image-availability
 * handling, auth listener wiring, preview surface setup, multi-factor sign-in replies, component
 * creation, barcode frame processing, IME content commits and Firestore task continuations. Each
 * interface method switches on type and casts target to the object that branch needs, so an
 * instance only fits the methods whose branches match its code. Some branches build further
 * handlers with other codes, such as the shutdown branch building a code-9 handler for the
 * repository's deinit future. Shared state such as locks, flags and read-version maps lives on the
 * targets, not on this class.
 */
package app.camera.core

import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.media.Image
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.Surface
import appcore.AppInstance
import authinternal.AuthProvider
import authinternal.FactorResolver
import authinternal.ResolverContinuation
import authinternal.TokenRefreshScheduler
import barcode.BarcodeDetector
import barcodeimpl.BarcodeDetectorImpl
import builders.PlatformContentBuilder
import cameraimpl.CameraHandle
import cameraimpl.CameraRegistry
import cameraimpl.ImageAvailableListener
import cameraimpl.ImageSource
import camerautil.AsyncTransform
import camerautil.ThreadChecks
import channels.Reply
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.mlkit_vision_common.zzms
import com.google.android.gms.internal.mlkit_vision_common.zzmu
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.TaskRunnable
import com.google.firebase.firestore.Transaction
import com.google.firebase.storage.StorageRegistrar
import common.CommonUtils
import components.ComponentCreator
import components.ComponentLookup
import components.QualifiedKey
import contentinfo.ContentBuilder
import contentinfo.LegacyContentBuilder
import contentinfo.ViewContent
import credentials.AuthCredentialsProvider
import executors.CameraExecutors
import futures.CompleterAttacher
import futures.ResultCompleter
import futureutils.CompletedFutures
import futureutils.FutureTransform
import heartbeat.HeartBeatConsumer
import heartbeat.HeartBeatController
import ime.ContentInfoWrapper
import imecompat.ContentInfoImpl
import inject.DeferredHandler
import inject.Provider
import io.flutter.plugins.firebase.auth.MultiFactorStore
import io.flutter.plugins.firebase.auth.PigeonPhoneMultiFactorAssertion
import io.flutter.plugins.firebase.auth.ReplyResult
import io.flutter.view.TextureRegistry.SurfaceProducer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import listenable.ObservableFuture
import listeners.ReplyCompletionListener
import messaging.MessageHandler
import mfa.AuthResultCallback
import mfa.FactorAssertion
import mfa.PhoneCredential
import mfa.PhoneFactorAssertion
import mfa.TotpFactorAssertion
import model.StoredDocument
import model.Version
import platform.SurfaceProducerCallback
import platform.UserAgentSource
import processing.SettableFutureHolder
import processing.SurfaceOutputEntry
import protos.DocumentsResponse
import query.QueryViewSnapshot
import query.TransactionState
import remote.DocumentDatastore
import runnables.ScannerTask
import scanner.BarcodeScannerController
import scanner.ScanFailureListener
import scanner.ScanSuccessHandler
import scanner.SuccessListenerAdapter
import scannerconfig.DetectionSpeed
import serialization.ProtoDecoder
import surfaces.SurfaceCloser
import util.Utilities
import visioninput.InputFrame
import widgets.ContentEditText
import zsl.ZslController

/**
 * Shared callback object; [type] selects which of the callbacks this instance serves
 * and [target] holds the object that callback works on.
 */
class CameraCallbackHandler(
    @JvmField val target: Any?,
    @JvmField val type: Int,
) : CompleterAttacher, ImageAvailableListener, Continuation<Any?, Any?>, ComponentCreator, FutureTransform,
    MessageHandler, PreviewSurfaceProvider, DeferredHandler {

    /**
     * Builds a code-19 instance whose target is the surface producer; onSurfaceRequested does not
     * switch on type and casts target to SurfaceProducer, so this is the form that method needs.
     */
    constructor(scanner: BarcodeScannerController, surfaceProducer: SurfaceProducer) : this(surfaceProducer, 19)

    /**
     * Every branch stores or hands on the completer and returns a label string as the method's
     * result; the else branch catches every code not listed, so a wrong code fails on its cast to
     * CameraAvailabilityMonitor.
     */
    override fun attachCompleter(completer: ResultCompleter): Any = when (type) {
        // Code 0 shuts down the coordinator first, then releases all repository cameras under the
        // repository lock, and hands the completer on once the repository's deinit future
        // finishes.
        0 -> {
            val cameraRuntime = target as CameraRuntime
            cameraRuntime.coordinator.shutdown()
            val repository = cameraRuntime.cameraRepository
            val lock = repository.lock
            // With no cameras open this returns the stored deinit future, or the already-completed
            // NULL_FUTURE if none was stored, so a shutdown with nothing open resolves at once.
            val deinitFuture: ObservableFuture = synchronized(lock) {
                if (repository.cameras.isEmpty()) {
                    repository.deinitFuture ?: CompletedFutures.NULL_FUTURE
                } else {
                    // A second shutdown finds the camera map already cleared and takes the branch
                    // above, getting the future stored here rather than a new one.
                    var pending = repository.deinitFuture
                    if (pending == null) {
                        // The future comes from a code-9 handler, whose attachCompleter keeps the
                        // completer on the repository under the same lock.
                        pending = Utilities.getFuture(CameraCallbackHandler(repository, 9))
                        repository.deinitFuture = pending
                    }
                    // Cameras are added to releasingCameras before any release starts; each
                    // release listener receives the repository and its camera and runs on the
                    // direct executor, on whichever thread finishes that release.
                    repository.releasingCameras.addAll(repository.cameras.values)
                    for (camera in repository.cameras.values as Collection<CameraHandle>) {
                        camera.release().addListener(PairedRunnable(17, repository, camera), CameraExecutors.directExecutor())
                    }
                    // Clearing the map while still holding the lock means any shutdown that takes
                    // the lock next sees an empty repository.
                    repository.cameras.clear()
                    pending
                }
            }
            // The listener receives the runtime and this completer, and runs on the runtime's
            // camera executor only after the deinit future finishes.
            deinitFuture.addListener(PairedRunnable(1, cameraRuntime, completer), cameraRuntime.cameraExecutor)
            "CameraX shutdownInternal"
        }

        // If Utilities.getFuture calls this from inside the code-0 branch, that thread already
        // holds repository.lock, and Java monitors are reentrant, so taking it again does not
        // block.
        9 -> {
            val repository = target as CameraRegistry
            synchronized(repository.lock) {
                repository.deinitCompleter = completer
            }
            "CameraRepository-deinit"
        }

        // The label carries the holder's hashCode so that futures from different holders can be
        // told apart.
        11 -> {
            val holder = target as SettableFutureHolder
            holder.completer = completer
            "SettableFuture hashCode: " + holder.hashCode()
        }

        12 -> {
            (target as SurfaceOutputEntry).closeCompleter = completer
            "SurfaceOutputImpl close future complete"
        }

        else -> {
            // The data fetch is queued on the monitor's executor as TaskRunnable code 29 with the
            // completer, so this method returns without waiting for it.
            val monitor = target as CameraAvailabilityMonitor
            (monitor.executor as Executor).execute(TaskRunnable(29, monitor, completer))
            "FetchData for CameraAvailability"
        }
    }

    /**
     * Dispatches on type: code 2 counts and forwards, code 8 discards, and every other code feeds
     * the ZslController's ring buffer.
     */
    override fun onImageAvailable(reader: ImageSource) {
        when (type) {
            2 -> {
                // incomingCount is raised under tracker.lock before imageIncoming runs, so the
                // count already includes this image while it is handled.
                val tracker = target as ImageReaderTracker
                synchronized(tracker.lock) {
                    tracker.incomingCount++
                }
                tracker.imageIncoming(reader)
            }

            8 -> {
                try {
                    // Any image acquired here is closed at once after the main-thread check and a
                    // warning; an IllegalStateException from the reader is caught and nothing else
                    // happens.
                    val image: AutoCloseable? = reader.acquireLatestImage()
                    if (image != null) {
                        ThreadChecks.checkMainThread()
                        CommonUtils.warn("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $image")
                        image.close()
                    }
                } catch (e: IllegalStateException) {
                }
            }

            else -> {
                // A null result means no image was pending and is skipped; an
                // IllegalStateException is logged rather than thrown, so the listener keeps
                // running.
                val zslController = target as ZslController
                try {
                    val image = reader.acquireLatestImage()
                    if (image != null) {
                        (zslController.imageRingBuffer as ImageBuffer).enqueue(image)
                    }
                } catch (e: IllegalStateException) {
                    CommonUtils.error(
                        "ZslControlImpl",
                        "Failed to acquire latest image IllegalStateException = " + e.message,
                    )
                }
            }
        }
    }

    /**
     * The result of target's invoke must be an ObservableFuture; any other type makes this cast
     * throw ClassCastException.
     */
    override fun apply(input: Any?): ObservableFuture =
        (target as AsyncTransform).invoke(input) as ObservableFuture

    /**
     * Runs entirely under the credentials provider's monitor: it stores the auth provider, calls
     * onIdTokenChanged, then registers idTokenListener on FirebaseAuth.
     */
    override fun attachAuthListener(provider: Provider) {
        val credentialsProvider = target as AuthCredentialsProvider
        synchronized(credentialsProvider) {
            // provider.get must return a FirebaseAuth, or the later cast to FirebaseAuth throws.
            credentialsProvider.internalAuth = provider.get() as AuthProvider
            credentialsProvider.onIdTokenChanged()
            val internalAuth = credentialsProvider.internalAuth
            val idTokenListener = credentialsProvider.idTokenListener
            val auth = internalAuth as FirebaseAuth
            val listeners = auth.idTokenListeners
            listeners.add(idTokenListener)
            // The refresh scheduler is created lazily under auth's own monitor, so concurrent
            // callers share one instance; checkNotNull throws if auth.app is null.
            val refresher: TokenRefreshScheduler = synchronized(auth) {
                if (auth.refreshScheduler == null) {
                    val app = auth.app
                    Preconditions.checkNotNull(app)
                    auth.refreshScheduler = TokenRefreshScheduler(app)
                }
                auth.refreshScheduler
            }
            // The count is read after the add, so with no earlier listeners the scheduler is told
            // 1.
            refresher.onListenerCountChanged(listeners.size)
        }
    }

    /**
     * The callback and size are set on the producer before its surface is read, so the size is
     * applied before the surface is handed to the request.
     */
    override fun onSurfaceRequested(request: PreviewSurfaceRequest) {
        val callback = SurfaceProducerCallback(request, 18)
        val surfaceProducer = target as SurfaceProducer
        surfaceProducer.setCallback(callback)
        val resolution: Size = request.resolution
        surfaceProducer.setSize(resolution.width, resolution.height)
        val surface: Surface = surfaceProducer.surface
        // Each request gets its own new single-thread executor, and SurfaceCloser code 3 wraps the
        // same surface for the result callback.
        request.provideSurface(surface, Executors.newSingleThreadExecutor(), SurfaceCloser(surface, 3))
    }

    /**
     * message must be a list of resolver id, an optional phone assertion and an assertion id; an
     * unknown resolver id replies with a failure and returns without signing in.
     */
    override fun resolveMultiFactorSignIn(message: Any?, reply: Reply) {
        val results = ArrayList<Any?>()
        val args = message as ArrayList<*>
        val resolverId = args[0] as String?
        val phoneCredential = args[1] as PigeonPhoneMultiFactorAssertion?
        val assertionId = args[2] as String?
        val replyCallback = ReplyResult(results, reply, 5)
        val resolver = MultiFactorStore.resolvers.get(resolverId) as FactorResolver?
        if (resolver == null) {
            replyCallback.answer(TaskResults.failure(Exception("Resolver not found")))
            return
        }
        // A phone assertion in the message takes priority; otherwise the stored assertion is
        // looked up by id, and a missing one is rejected by checkNotNull below.
        val assertion: FactorAssertion? = if (phoneCredential != null) {
            val credential = PhoneCredential.create(phoneCredential.verificationId, phoneCredential.verificationCode)
            PhoneFactorAssertion(credential)
        } else {
            MultiFactorStore.assertions.get(assertionId) as FactorAssertion?
        }
        val auth = FirebaseAuth.getInstance(AppInstance.getInstanceByName(resolver.appName))
        Preconditions.checkNotNull(assertion)
        val session = resolver.session
        Preconditions.checkNotNull(session)
        // Both paths require a non-empty session token, and checkNotEmpty throws otherwise; the
        // TOTP path also passes the tenant id, and any other assertion type throws before a task
        // starts.
        val isPhoneAssertion = assertion is PhoneFactorAssertion
        val user = resolver.firebaseUser
        val task = if (isPhoneAssertion) {
            val phoneAssertion = assertion as PhoneFactorAssertion
            val token = session.token
            Preconditions.checkNotEmpty(token)
            val callback = AuthResultCallback(auth)
            auth.e.zza(auth.app, user, phoneAssertion, token, callback)
        } else {
            if (assertion !is TotpFactorAssertion) {
                throw IllegalArgumentException("multiFactorAssertion must be either PhoneMultiFactorAssertion or TotpMultiFactorAssertion.")
            }
            val token = session.token
            Preconditions.checkNotEmpty(token)
            val tenantId = auth.tenantId
            val callback = AuthResultCallback(auth)
            auth.e.zza(auth.app, user, assertion, token, tenantId, callback)
        }
        // ResolverContinuation code 2 runs on the sign-in task first, and only its result reaches
        // the channel reply, through ReplyCompletionListener code 22.
        task.continueWithTask(ResolverContinuation(resolver, 2))
            .addOnCompleteListener(ReplyCompletionListener(replyCallback, 22))
    }

    /**
     * Code 6 builds a HeartBeatController from the container, using target as the qualified key
     * for its executor; code 17 passes target and the container to StorageRegistrar.a; any other
     * code returns target itself.
     */
    override fun createComponent(container: ComponentLookup): Any? = when (type) {
        6 -> HeartBeatController(
            container.get(Context::class.java) as Context,
            (container.get(AppInstance::class.java) as AppInstance).persistenceKey(),
            container.setOf(QualifiedKey.unqualified(HeartBeatConsumer::class.java)),
            container.getProvider(UserAgentSource::class.java),
            container.getQualified(target as QualifiedKey) as Executor,
        )

        17 -> StorageRegistrar.a(target as StorageRegistrar, container)
        else -> target
    }

    /**
     * Code 1 forwards the frame to the handler held in target; every other code runs barcode
     * scanning on the frame.
     */
    fun processImage(frame: ImageFrame) {
        when (type) {
            1 -> (target as CameraCallbackHandler).processImage(frame)
            else -> {
                // A frame without a media image is neither scanned nor closed by this method.
                val image: Image? = frame.source.mediaImage()
                if (image != null) {
                    val scanner = target as BarcodeScannerController
                    val speed = scanner.detectionSpeed
                    val normal = DetectionSpeed.NORMAL
                    // At NORMAL speed, scannerTimeout throttles scanning: while it is set, frames
                    // are closed unscanned. The first frame sets it, and a ScannerTask is posted
                    // below after timeoutMillis. Other speeds never read or set it here.
                    if (speed == normal && scanner.scannerTimeout) {
                        frame.close()
                    } else {
                        if (speed == normal) {
                            scanner.scannerTimeout = true
                        }
                        // bitmapRef goes to the success handler; it holds the prepared bitmap only
                        // in bitmap mode and stays null otherwise.
                        val bitmapRef = Ref.ObjectRef<Bitmap?>()
                        val bitmapMode = scanner.bitmapMode
                        val imageInfo = frame.imageInfo
                        val inputImage: InputFrame
                        // Bitmap mode converts the frame, keeps a prepared copy, recycles the
                        // converted original, and keeps the frame's rotation on the InputFrame.
                        if (bitmapMode) {
                            val bitmap = Utilities.toBitmap(frame)
                            bitmapRef.element = CommonUtils.prepareBitmap(bitmap)
                            bitmap.recycle()
                            val prepared = bitmapRef.element as Bitmap
                            val rotation = imageInfo.rotationDegrees()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            inputImage = InputFrame(prepared, rotation)
                            val height = prepared.height
                            val width = prepared.width
                            val allocationByteCount = prepared.allocationByteCount
                            zzmu.zza(
                                zzms.zzb("vision-common"), -1, 1, elapsedRealtime, height, width,
                                allocationByteCount, rotation,
                            )
                        } else {
                            val rotation = imageInfo.rotationDegrees()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            // Rotation is checked first, then any format other than JPEG or
                            // YUV_420_888 is rejected by checkArgument with an exception.
                            InputFrame.checkRotation(rotation)
                            Preconditions.checkArgument(
                                image.format == ImageFormat.JPEG || image.format == ImageFormat.YUV_420_888,
                                "Only JPEG and YUV_420_888 are supported now",
                            )
                            val planes = image.planes
                            val limit: Int
                            // For JPEG the decoded bitmap is rotated here, so the InputFrame gets
                            // rotation 0; limit is the first plane's buffer limit.
                            if (image.format == ImageFormat.JPEG) {
                                limit = image.planes[0].buffer.limit()
                                Preconditions.checkArgument(image.format == ImageFormat.JPEG, "Only JPEG is supported now")
                                val jpegPlanes = image.planes
                                if (jpegPlanes == null || jpegPlanes.size != 1) {
                                    throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                                }
                                val buffer = jpegPlanes[0].buffer
                                buffer.rewind()
                                val remaining = buffer.remaining()
                                val bytes = ByteArray(remaining)
                                buffer.get(bytes)
                                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                                val width = bitmap.width
                                val height = bitmap.height
                                val rotated: Bitmap
                                // Rotation 0 still copies the full bitmap; with 90, a 640x480
                                // decode becomes a 480x640 bitmap, filtered because the last
                                // argument is true.
                                if (rotation == 0) {
                                    rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height)
                                } else {
                                    val matrix = Matrix()
                                    matrix.postRotate(rotation.toFloat())
                                    rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                                }
                                inputImage = InputFrame(rotated, 0)
                            } else {
                                // Each non-null YUV plane buffer is rewound so that reading starts
                                // at position 0.
                                for (plane in planes) {
                                    if (plane.buffer != null) {
                                        plane.buffer.rewind()
                                    }
                                }
                                val width = image.width
                                val height = image.height
                                inputImage = InputFrame(image, width, height, rotation)
                                // limit is the first plane's limit times 3/2; for example, 307200
                                // gives 460800.
                                limit = image.planes[0].buffer.limit() * 3 / 2
                            }
                            val format = image.format
                            val height = image.height
                            val width = image.width
                            zzmu.zza(zzms.zzb("vision-common"), format, 5, elapsedRealtime, height, width, limit, rotation)
                        }
                        // Without a detector nothing is scanned and the frame is not closed here,
                        // but at NORMAL speed the delayed ScannerTask is still posted.
                        val detector: BarcodeDetector? = scanner.barcodeDetector
                        if (detector != null) {
                            val task = (detector as BarcodeDetectorImpl).process(inputImage)
                            val successHandler = ScanSuccessHandler(scanner, frame, inputImage, bitmapRef)
                            task.addOnSuccessListener(SuccessListenerAdapter(successHandler, 0))
                                .addOnFailureListener(ScanFailureListener(scanner, 0))
                        }
                        // Speed is read again after processing, and the ScannerTask is posted to
                        // the main looper after scanner.timeoutMillis.
                        if (scanner.detectionSpeed == DetectionSpeed.NORMAL) {
                            val mainLooper = Looper.getMainLooper()
                            Handler(mainLooper).postDelayed(ScannerTask(scanner, 5), scanner.timeoutMillis)
                        }
                    }
                }
            }
        }
    }

    /**
     * On API 25 and above, when bit 0 of flags is set, permission is requested first; if that
     * throws, a warning is logged and false is returned before any content is built.
     */
    fun commitContent(contentInfo: ContentInfoWrapper, flags: Int, bundle: Bundle?): Boolean {
        var extras = bundle
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                (contentInfo.target as ContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val parcelable = (contentInfo.target as ContentInfoImpl).inputContentInfo() as Parcelable
            // The extras are copied into a new Bundle, or a new one is made when null, so the
            // caller's bundle is not changed when the content info is added.
            extras = if (extras == null) {
                Bundle()
            } else {
                Bundle(extras)
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val impl = contentInfo.target as ContentInfoImpl
        val clip = ClipData(impl.description(), ClipData.Item(impl.contentUri()))
        val builder: ContentBuilder
        // API 31 and above use the platform builder and older versions the legacy one; both get
        // the same clip, source 2, link URI and extras.
        if (sdkInt >= 31) {
            builder = PlatformContentBuilder(clip, 2)
        } else {
            val legacyBuilder = LegacyContentBuilder()
            builder = legacyBuilder
            legacyBuilder.clip = clip
            legacyBuilder.source = 2
        }
        builder.setLinkUri(impl.linkUri())
        builder.setExtras(extras)
        val payload = builder.build()
        // Returns true only when performReceiveContent on the target edit text returns null.
        return ViewContent.performReceiveContent(target as ContentEditText, payload) == null
    }

    /**
     * Each branch turns a completed Firestore task into the value the next step expects; code 5
     * also copies the outcome onto a TaskCompletionSource.
     */
    override fun then(task: Task<Any?>): Any? = when (type) {
        3 -> {
            val datastore = target as DocumentDatastore
            // On failure, an UNAUTHENTICATED error invalidates both the auth token and the app
            // check token before the same exception is rethrown.
            if (!task.isSuccessful) {
                if (task.exception is FirebaseFirestoreException &&
                    (task.exception as FirebaseFirestoreException).code ==
                    FirebaseFirestoreException.Code.UNAUTHENTICATED
                ) {
                    val callCredentials = datastore.callCredentials
                    callCredentials.authProvider.invalidateAuthToken()
                    callCredentials.appCheckProvider.invalidateAppCheckToken()
                }
                throw task.exception!!
            }
            val response = task.result as DocumentsResponse
            // Every document is decoded with the response's single read time; a count of 0 yields
            // an empty list.
            val readTime = ProtoDecoder.decodeVersion(response.readTime())
            val count = response.documentCount()
            val documents = ArrayList<Any?>(count)
            for (i in 0 until count) {
                documents.add(ProtoDecoder.decodeDocument(response.document(i), readTime))
            }
            documents
        }

        // The task's result or exception is copied onto target's TaskCompletionSource, and the
        // continuation itself returns null.
        5 -> {
            val successful = task.isSuccessful
            val completionSource = target as TaskCompletionSource<Any?>
            if (successful) {
                completionSource.setResult(task.result)
            } else {
                completionSource.setException(task.exception!!)
            }
            null
        }

        // A null document gives a snapshot with no document and hasLocalMutations false; the
        // fourth argument is always true on this path.
        14 -> {
            val reference = target as DocumentReference
            val document = task.result as StoredDocument?
            val hasLocalMutations = document != null && document.hasLocalMutations()
            DocumentSnapshot(reference.firestore, reference.key, document, true, hasLocalMutations)
        }

        // Wraps the view snapshot in a QuerySnapshot whose new Query copies the inner query and
        // shares the same firestore.
        15 -> {
            val query = target as Query
            val firestore: FirebaseFirestore = query.firestore
            QuerySnapshot(
                Query(query.query, firestore),
                task.result as QueryViewSnapshot,
                firestore,
            )
        }

        16 -> {
            val transaction = target as Transaction
            if (!task.isSuccessful) {
                throw task.exception!!
            }
            val documents = task.result as List<*>
            // The lookup must return exactly one document; any other count fails and throws.
            if (documents.size != 1) {
                CommonUtils.fail("Mismatch in docs returned from document lookup.")
                throw NullPointerException()
            }
            val document = documents[0] as StoredDocument
            val found = document.isFoundDocument()
            val firestore: FirebaseFirestore = transaction.firestore
            val snapshot: DocumentSnapshot
            // A found document gives a snapshot holding it, a no-document result gives a snapshot
            // with null, and any other kind fails and throws.
            if (found) {
                snapshot = DocumentSnapshot(firestore, document.key, document, false, false)
            } else {
                if (!document.isNoDocument()) {
                    CommonUtils.fail(
                        "BatchGetDocumentsRequest returned unexpected document type: " +
                            StoredDocument::class.java.canonicalName,
                    )
                    throw NullPointerException()
                }
                snapshot = DocumentSnapshot(firestore, document.key, null, false, false)
            }
            snapshot
        }

        else -> {
            // On success, each read document's version is recorded: found documents use their own
            // version and missing ones use Version.NONE. A failed task passes through unchanged,
            // and the branch returns the task itself.
            val transaction = target as TransactionState
            if (task.isSuccessful) {
                for (document in task.result as List<StoredDocument>) {
                    val version: Version
                    if (document.isFoundDocument()) {
                        version = document.version
                    } else {
                        if (!document.isNoDocument()) {
                            CommonUtils.fail("Unexpected document type in transaction: $document")
                            throw NullPointerException()
                        }
                        version = Version.NONE
                    }
                    val readVersions = transaction.readVersions
                    val key = document.key
                    // A key read before must report the same version it had then, or the
                    // transaction throws ABORTED; on a match it keeps the first stored entry.
                    if (readVersions.containsKey(key)) {
                        if ((readVersions.get(key) as Version) != document.version) {
                            throw FirebaseFirestoreException(
                                "Document version changed between two reads.",
                                FirebaseFirestoreException.Code.ABORTED,
                            )
                        }
                        continue
                    }
                    readVersions.put(key, version)
                }
            }
            task
        }
    }
}
