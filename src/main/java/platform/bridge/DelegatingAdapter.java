/*
 * Adapts one delegate object, held in target, to many unrelated interfaces at once. These roles
 * include camera image readers, clipboard, system UI and haptics through a host activity, back
 * handling, menu hover and close callbacks, header printing, counters, key lookups, outbound
 * requests and barcode logging events. Each instance serves one role, set by the constructor or
 * the caller through kind and target. Each method casts target to the type its role needs, so
 * calling a method from another role fails with a ClassCastException. kind only changes behaviour
 * in the int constructor, onSuccess, onFailure and toString; elsewhere the cast alone decides the
 * role.
 */
package platform.bridge;

import core.CameraImage;
import core.HeaderListBuilder;
import core.IndexedCallback;
import core.SizedImageProxy;

import activity.BackCallback;
import activity.HostActivity;

import imaging.DataObserver;
import imaging.ImageAvailableListener;
import imaging.ImageSource;
import imaging.TagSet;

import rpc.HeaderMetadata;

import support.EventSink;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.hardware.camera2.CameraDevice;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.HapticFeedbackConstants;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk;

import ui.BackHandlingActivity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.mlkit_vision_barcode.zzra;
import com.google.android.gms.internal.mlkit_vision_barcode.zzrb;
import com.google.android.gms.internal.mlkit_vision_barcode.zzrd;
import com.google.android.gms.internal.mlkit_vision_barcode.zzrs;
import com.google.android.gms.internal.mlkit_vision_barcode.zzwe;
import com.google.android.gms.internal.mlkit_vision_barcode.zzwo;
import com.google.android.gms.internal.mlkit_vision_barcode.zzws;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.D_2;

import compat.DelegateImpl;

import functions.Transform;

import auth.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import menu.MenuEntry;
import menu.PresenterCallback;

import widget.ItemHoverListener;
import widget.StateListener;

import model.Node;

public class DelegatingAdapter implements futures.ResultCallback, DataObserver, ImageSource, futures.AsyncTransform, EventSink, zzwo, PresenterCallback, Continuation, StateListener, inject.InstanceFactory, ItemHoverListener, store.ValueStore, policy.Delegate {
    /**
     * Static slot shared across the process; volatile makes a write visible to other threads
     * without locking.
     */
    public static volatile DelegatingAdapter instance;

    /**
     * Role tag, fixed at construction; onSuccess, onFailure and toString branch on it.
     */
    public final int kind;

    /**
     * Delegate whose runtime type must match the methods called on this adapter; takeStream sets
     * it back to null.
     */
    public Object target;

    /**
     * Takes an existing delegate unchanged; the caller must pair kind with a target of the type
     * the intended methods cast to.
     */
    public DelegatingAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds its own delegate from kind: 7 gets a new AtomicLong for increment, 8 leaves target
     * null, 27 takes the SmallDisplaySizeQuirk entry from quirks.DeviceQuirks.ALL, 29 gets a new
     * KeyRegistry for register and lookup, and every other kind gets an empty HashMap.
     */
    public DelegatingAdapter(int i) {
        this.kind = i;
        switch (i) {
            case 7:
                this.target = new AtomicLong();
                break;
            case 8:
                break;
            case 27:
                this.target = (SmallDisplaySizeQuirk) quirks.DeviceQuirks.ALL.get(SmallDisplaySizeQuirk.class);
                break;
            case 29:
                this.target = new registry.KeyRegistry();
                break;
            default:
                this.target = new HashMap();
                break;
        }
    }

    // Wraps the image with its own size and an empty tag set.
    public static SizedImageProxy wrapImage(CameraImage image) {
        // Null passes straight through, so acquireLatestImage and acquireNextImage return null
        // instead of failing on getWidth.
        if (image == null) {
            return null;
        }
        // The first details argument is null and only the timestamp is read from the image's own
        // info; width and height are copied from the image at wrap time.
        return new SizedImageProxy(image, new Size(image.getWidth(), image.getHeight()), new info.ImageInfoHolder(new metadata.ImageDetails(null, TagSet.EMPTY, image.getImageInfo().getTimestamp())));
    }

    private final void ignoreFailure(Throwable th) {
    }

    @Override
    public void onError(Throwable th) {
        // The error is logged at warning level and not rethrown, so it never reaches the caller.
        logging.Logger.warn("ObserverToConsumerAdapter", "Unexpected error in Observable", th);
    }

    @Override
    public flow.Stream data() {
        // Passes through to target as a store.ValueStore; no state of this adapter is involved.
        return ((store.ValueStore) this.target).data();
    }

    @Override
    public List itemsFor(Node node) {
        return null;
    }

    /**
     * Forwards each value unchanged to target as a functional.Sink.
     */
    @Override
    public void onNewData(Object obj) {
        ((functional.Sink) this.target).accept(obj);
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Kind 20 chooses the delegate by API level: 25 and up uses ContentInfoApi25, older levels use
     * ContentInfoBase with an extra argument of 8.
     */
    public DelegatingAdapter(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.kind = 20;
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new inputcontent.ContentInfoApi25(uri, clipDescription, uri2);
        } else {
            this.target = new legacy.ContentInfoBase(uri, clipDescription, uri2, 8);
        }
    }

    /**
     * ImageDecoder requires API 28 or newer, so this must only be reached there; the
     * HeaderListener receives this adapter.
     */
    public Bitmap decodeBitmap(ByteBuffer byteBuffer, decode.ImageRequest request) {
        ImageDecoder.Source createSource = ImageDecoder.createSource(byteBuffer);
        try {
            return ImageDecoder.decodeBitmap(createSource, new decode.HeaderListener(this));
        } catch (IOException e) {
            android.util.Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e);
            return null;
        }
    }

    public CharSequence readClipboardText(platform.ClipboardFormat format) {
        // target must be a D_2 whose field b holds the host activity; the clipboard service is
        // fetched from that activity.
        HostActivity hostActivity = (HostActivity) ((D_2) this.target).b;
        ClipboardManager clipboardManager = (ClipboardManager) hostActivity.getSystemService("clipboard");
        if (clipboardManager.hasPrimaryClip()) {
            try {
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                // A null format counts as plain text; any other format returns null even when a
                // clip is present.
                if (primaryClip == null || format != null && format != platform.ClipboardFormat.PLAIN_TEXT) {
                    return null;
                }
                // Only the first item of the clip is read; any further items are ignored.
                ClipData.Item itemAt = primaryClip.getItemAt(0);
                CharSequence text = itemAt.getText();
                if (text != null) {
                    return text;
                }
                Uri uri = itemAt.getUri();
                if (uri == null) {
                    Log.w("PlatformPlugin", "Clipboard item contained no textual content nor a URI to retrieve it from.");
                    return null;
                }
                String scheme = uri.getScheme();
                // Only content URIs are resolved; file, http, a relative URI (null scheme) or any
                // other scheme is rejected.
                if (!"content".equals(scheme)) {
                    Log.w("PlatformPlugin", "Clipboard item contains a Uri with scheme '" + scheme + "'that is unhandled.");
                    return null;
                }
                // The descriptor is opened only to check that the URI can supply a text stream; if
                // it cannot, FileNotFoundException is thrown and caught below, and the text itself
                // comes from coerceToText.
                AssetFileDescriptor openTypedAssetFileDescriptor = hostActivity.getContentResolver().openTypedAssetFileDescriptor(uri, "text/*", null);
                text = itemAt.coerceToText(hostActivity);
                if (openTypedAssetFileDescriptor != null) {
                    try {
                        // If closing fails, the text already read is still returned.
                        openTypedAssetFileDescriptor.close();
                    } catch (IOException e) {
                        Log.w("PlatformPlugin", "Failed to close AssetFileDescriptor while trying to read text from URI.", e);
                        return text;
                    }
                }
                return text;
            } catch (FileNotFoundException e2) {
                Log.w("PlatformPlugin", "Clipboard text was unable to be received from content URI.");
            } catch (SecurityException e3) {
                Log.w("PlatformPlugin", "Attempted to get clipboard data that requires additional permission(s).\nSee the exception details for which permission(s) are required, and consider adding them to your Android Manifest as described in:\nhttps://developer.android.com/guide/topics/permissions/overview", e3);
            }
        }
        return null;
    }

    /**
     * Hands over the stream once: target is cleared, so a second call returns null and this
     * adapter no longer holds a reference.
     */
    public InputStream takeStream() {
        InputStream inputStream = (InputStream) this.target;
        this.target = null;
        return inputStream;
    }

    /**
     * Back presses go through the host activity's dispatcher unless the fragment in delegate.d
     * asks for automatic handling; if there is no dispatcher, the activity is finished.
     */
    public void handleBackPressed() {
        D_2 delegate = (D_2) this.target;
        embedding.HostFragment fragment = (embedding.HostFragment) delegate.d;
        if (fragment == null || !fragment.arguments.getBoolean("should_automatically_handle_on_back_pressed", false)) {
            HostActivity hostActivity = (HostActivity) delegate.b;
            if (hostActivity != null && hostActivity.getBackDispatcher() != null) {
                hostActivity.getBackDispatcher().onBackPressed();
                return;
            } else {
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                return;
            }
        }
        BackHandlingActivity fragmentActivity = fragment.getHostActivity();
        if (fragmentActivity != null) {
            BackCallback backCallback = fragment.backCallback;
            // The fragment's own callback is switched off during dispatch so the dispatcher does
            // not hand the press back to it, and it is turned back on only if it was enabled
            // before.
            boolean enabled = backCallback.enabled;
            if (enabled) {
                backCallback.setEnabled(false);
            }
            fragmentActivity.getBackDispatcher().onBackPressed();
            if (enabled) {
                backCallback.setEnabled(true);
                return;
            }
            return;
        }
        // When the fragment has no host activity, the delegate's activity is used exactly as in
        // the first branch.
        HostActivity hostActivity = (HostActivity) delegate.b;
        if (hostActivity != null && hostActivity.getBackDispatcher() != null) {
            hostActivity.getBackDispatcher().onBackPressed();
        } else if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    public void saveImagePickerResult(ArrayList arrayList, String str, String str2) {
        // Results go to a private preferences file of the target activity; target must be a
        // HostActivity.
        SharedPreferences.Editor edit = ((HostActivity) this.target).getSharedPreferences("flutter_image_picker_shared_preference", Context.MODE_PRIVATE).edit();
        // A null list, code or message is skipped rather than cleared, so a value written by an
        // earlier call stays stored.
        if (arrayList != null) {
            // Paths are stored as a set, so duplicates collapse and list order is lost.
            edit.putStringSet("flutter_image_picker_image_path", new HashSet(arrayList));
        }
        if (str != null) {
            edit.putString("flutter_image_picker_error_code", str);
        }
        if (str2 != null) {
            edit.putString("flutter_image_picker_error_message", str2);
        }
        // apply commits in memory at once and writes to disk in the background, so this method
        // does not wait for the write.
        edit.apply();
    }

    // Starts from the hidden state and clears the hide flags of each requested overlay.
    public void setSystemUiOverlays(ArrayList arrayList) {
        D_2 delegate = (D_2) this.target;
        // An empty list starts from a different value than a non-empty one; each listed overlay
        // then clears only its own bits.
        if (arrayList.isEmpty()) {
            delegate.a = 5894;
        } else {
            delegate.a = 1798;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            platform.SystemOverlay overlay = (platform.SystemOverlay) arrayList.get(i);
            switch (overlay) {
                case TOP_OVERLAYS:
                    // For example, a list holding only TOP_OVERLAYS starts at 1798 and clears 4,
                    // leaving 1794; listing the same overlay twice changes nothing more.
                    delegate.a &= ~4;
                    break;
                case BOTTOM_OVERLAYS:
                    // For example, BOTTOM_OVERLAYS alone turns 1798 into 1798 minus 0x202 (514),
                    // giving 1284.
                    delegate.a &= ~0x202;
                    break;
                default:
                    break;
            }
        }
        // delegate.d() runs once, after every listed overlay has been applied to delegate.a.
        delegate.d();
    }

    public void setSystemUiMode(platform.SystemUiMode mode) {
        D_2 delegate = (D_2) this.target;
        if (mode == platform.SystemUiMode.LEAN_BACK) {
            delegate.a = 1798;
        } else if (mode == platform.SystemUiMode.IMMERSIVE) {
            delegate.a = 3846;
        } else if (mode == platform.SystemUiMode.IMMERSIVE_STICKY) {
            delegate.a = 5894;
        } else if (mode != platform.SystemUiMode.EDGE_TO_EDGE || Build.VERSION.SDK_INT < 29) {
            return;
        } else {
            delegate.a = 1792;
        }
        delegate.d();
    }

    public void performHapticFeedback(platform.HapticFeedback feedback) {
        View decorView = ((HostActivity) ((D_2) this.target).b).getWindow().getDecorView();
        // Each feedback type maps to one HapticFeedbackConstants value; a null feedback throws a
        // NullPointerException when the enum switch reads it.
        switch (feedback) {
            case STANDARD:
                decorView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                return;
            case LIGHT_IMPACT:
                decorView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                return;
            case MEDIUM_IMPACT:
                decorView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                return;
            case HEAVY_IMPACT:
                decorView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                return;
            case SELECTION_CLICK:
                decorView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
                return;
            case SUCCESS_NOTIFICATION:
                // Success falls through to the shared block after the switch, which plays CONFIRM on
                // API 30 and up.
                break;
            case WARNING_NOTIFICATION:
                // Warning and error feedback play nothing below API 30.
                if (Build.VERSION.SDK_INT >= 30) {
                    decorView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                    return;
                }
                return;
            case ERROR_NOTIFICATION:
                if (Build.VERSION.SDK_INT >= 30) {
                    decorView.performHapticFeedback(HapticFeedbackConstants.REJECT);
                    return;
                }
                return;
            default:
                return;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            decorView.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
        }
    }

    // A payload, when given, is sent encoded in the query of a GET request.
    public void sendRequest(HeaderMetadata headers, byte[] payload) {
        runtime.Trace.start();
        try {
            // The request path is a slash followed by the method's full name.
            String str = "/" + ((transport.OutboundStream) this.target).method.fullName;
            if (payload != null) {
                ((transport.OutboundStream) this.target).useGet = true;
                // For example, method a.B/C with payload bytes becomes "/a.B/C?" followed by the
                // base64 text of those bytes, and useGet is set on the stream.
                str = str + "?" + encoding.Codec.BASE64.encode(payload);
            }
            // The state change happens while holding the state's lock, so it cannot interleave
            // with other code that locks the same object.
            synchronized (((transport.OutboundStream) this.target).state.lock) {
                transport.StreamState.streamReady(((transport.OutboundStream) this.target).state, headers, str);
            }
        } catch (Throwable th) {
            // Any failure in the trace step is attached as suppressed to the original throwable,
            // which is then rethrown unchanged.
            try {
                runtime.Trace.IMPL.getClass();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        runtime.Trace.IMPL.getClass();
    }

    /**
     * Closing any menu closes the action menu on the DelegateImpl target; closeAll is not
     * consulted.
     */
    @Override
    public void onCloseMenu(menu.MenuModel menuModel, boolean closeAll) {
        ((DelegateImpl) this.target).closeActionMenu(menuModel);
    }

    @Override
    public CameraImage acquireLatestImage() {
        // Both acquire methods wrap the reader's image through wrapImage, which keeps a null
        // result as null.
        return wrapImage(((core.ImageReaderHandle) this.target).acquireLatestImage());
    }

    @Override
    public CameraImage acquireNextImage() {
        return wrapImage(((core.ImageReaderHandle) this.target).acquireNextImage());
    }

    @Override
    public List lookup(String key) {
        // The result is a new list copied from the registry's set, so callers may change it
        // without touching the registry; its order follows the HashSet and is unspecified.
        HashSet set = (HashSet) ((registry.KeyRegistry) this.target).entries.get(key);
        if (set != null) {
            return new ArrayList(set);
        }
        // An unknown key gives the shared immutable empty list, not null.
        return Collections.EMPTY_LIST;
    }

    @Override
    public signals.Outcome outcomeFor(Node node) {
        return signals.Outcome.DEFAULT;
    }

    @Override
    public Object get() {
        // Each call builds a new EventStore with new clock and uptime sources, the default config,
        // and a schema manager obtained from the SelectorProvider target.
        runtime.ClockSource clock = new runtime.ClockSource(14);
        timing.UptimeSource uptime = new timing.UptimeSource();
        storage.StoreConfig config = storage.StoreConfig.DEFAULT;
        Object schemaManager = ((wiring.SelectorProvider) this.target).get();
        return new storage.EventStore(clock, uptime, config, (storage.SchemaManager) schemaManager);
    }

    @Override
    public void reset() {
    }

    @Override
    public void onChange(state.Change change) {
    }

    @Override
    public void removeListener(signals.Listener listener) {
    }

    @Override
    public int getImageFormat() {
        return ((core.ImageReaderHandle) this.target).getImageFormat();
    }

    /**
     * The transform is wrapped in an UpdateStep with a null second argument, and the store's
     * result is returned unchanged.
     */
    @Override
    public Object update(Transform transformation, coroutines.Resumption continuation) {
        updates.UpdateStep step = new updates.UpdateStep(transformation, null);
        return ((store.ValueStore) this.target).update(step, continuation);
    }

    @Override
    public void setFlags(int value) {
    }

    @Override
    public void clearImageListener() {
        ((core.ImageReaderHandle) this.target).clearImageListener();
    }

    /**
     * Cancels only the callbacks posted with this menu as token, which is how onItemHoverEnter
     * tags its delayed task.
     */
    @Override
    public void onItemHoverExit(menu.MenuModel menuModel, MenuEntry item) {
        ((menu.CascadingPopup) this.target).hoverHandler.removeCallbacksAndMessages(menuModel);
    }

    @Override
    public boolean onOpenSubMenu(menu.MenuModel menuModel) {
        // 108 is passed as the feature id to the window callback; the method returns true whether
        // or not a callback exists.
        Window.Callback callback = ((DelegateImpl) this.target).window.getCallback();
        if (callback != null) {
            callback.onMenuOpened(108, menuModel);
            return true;
        }
        return true;
    }

    /**
     * Kind 1 ignores success; any other kind runs target as a CompletionTask.
     */
    @Override
    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 1:
                return;
            default:
                ((work.CompletionTask) this.target).run();
                return;
        }
    }

    @Override
    public void onFailure(Throwable th) throws Exception {
        // Only kind 1 reacts to failure, closing the image held in target; after a success the
        // image is left open.
        switch (this.kind) {
            case 1:
                ((CameraImage) this.target).close();
                return;
            default:
                return;
        }
    }

    @Override
    public Object then(Task task) {
        // getResult throws if the task failed, so failure never reaches the token checks below.
        auth.TokenResult tokenResult = (auth.TokenResult) task.getResult();
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(appcore.AppInstance.getInstanceByName(((authimpl.UserRecord) (User) this.target).appName));
        String str = tokenResult.token;
        // The token must be non-null and non-empty; either check throws before the auth call is
        // made.
        Preconditions.checkNotNull(str);
        auth.LinkSettings settings = null;
        Preconditions.checkNotEmpty(str);
        String authSetting = firebaseAuth.linkSetting;
        // Link settings are built only when the auth instance has a linkSetting; otherwise null is
        // passed on.
        if (authSetting != null) {
            settings = new auth.LinkSettings(new auth.LinkSettingsBuilder());
            settings.setting = authSetting;
        }
        return firebaseAuth.e.zza(firebaseAuth.app, settings, str);
    }

    /**
     * Width, height, format, max images, surface and close all pass straight through to the
     * ImageReaderHandle target.
     */
    @Override
    public int getWidth() {
        return ((core.ImageReaderHandle) this.target).getWidth();
    }

    @Override
    public concurrent.PendingResult apply(Object obj) {
        // map runs synchronously before the future is created, so an exception from it reaches the
        // caller directly instead of becoming a failed future.
        return futures.FutureUtil.immediateFuture(((arch.Mapper) this.target).map(obj));
    }

    @Override
    public int getMaxImages() {
        return ((core.ImageReaderHandle) this.target).getMaxImages();
    }

    @Override
    public void addListener(signals.Listener listener) {
    }

    @Override
    public void setLevel(int value) {
    }

    /**
     * Needs the AtomicLong made for kind 7; getAndAdd is atomic, so concurrent calls each add
     * exactly one.
     */
    @Override
    public void increment() {
        ((AtomicLong) this.target).getAndAdd(1L);
    }

    @Override
    public Collection values() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public policy.Mode modeFor(Node node) {
        return policy.Mode.NONE;
    }

    @Override
    public signals.Outcome outcomeForKey(String key) {
        return signals.Outcome.DEFAULT;
    }

    // Opens the next shown submenu after a short hover delay.
    @Override
    public void onItemHoverEnter(menu.MenuModel menuModel, MenuEntry item) {
        menu.CascadingPopup popup = (menu.CascadingPopup) this.target;
        // A null token removes every pending callback on the handler, so a delayed open from an
        // earlier hover on any menu is dropped first.
        popup.hoverHandler.removeCallbacksAndMessages(null);
        ArrayList arrayList = popup.shownMenus;
        int size = arrayList.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                i = -1;
                break;
            } else if (menuModel != ((menu.ShownMenu) arrayList.get(i)).menu) {
                i++;
            } else {
                break;
            }
        }
        if (i == -1) {
            return;
        }
        int i2 = i + 1;
        // The task gets the shown menu after the hovered one, or null when the hovered menu is the
        // last shown.
        menu.ShownMenu nextMenu = i2 < arrayList.size() ? (menu.ShownMenu) arrayList.get(i2) : null;
        support.DeferredTask task = new support.DeferredTask(this, nextMenu, item, menuModel, 5);
        // For example, a hover at uptime 10000 ms runs the task at 10200 ms unless onItemHoverExit
        // for the same menu cancels it first.
        long uptimeMillis = SystemClock.uptimeMillis() + 200;
        Handler handler = popup.hoverHandler;
        handler.postAtTime(task, menuModel, uptimeMillis);
    }

    @Override
    public void close() {
        ((core.ImageReaderHandle) this.target).close();
    }

    @Override
    public void register(signals.Observer observer) {
        ((registry.KeyRegistry) this.target).register(observer);
    }

    /**
     * The listener is wrapped in an IndexedCallback that also holds this adapter before it reaches
     * the reader.
     */
    @Override
    public void setImageListener(ImageAvailableListener listener, Executor executor) {
        ((core.ImageReaderHandle) this.target).setImageListener(new IndexedCallback(6, this, listener), executor);
    }

    @Override
    public void start() {
    }

    // Prints the name/value pairs one per line.
    @Override
    public String toString() {
        // Kind 16 holds alternating names and values, for example {"a","1","b","2"} prints "a:
        // 1\nb: 2\n"; a null entry prints as "null".
        switch (this.kind) {
            case 16: {
                StringBuilder builder = new StringBuilder();
                String[] namesAndValues = (String[]) this.target;
                // Integer division drops a trailing name that has no value, so a 3-element array
                // prints only its first pair.
                int count = namesAndValues.length / 2;
                for (int i = 0; i < count; i++) {
                    int index = i * 2;
                    String value = null;
                    builder.append(index >= 0 && index < namesAndValues.length ? namesAndValues[index] : null);
                    builder.append(": ");
                    if (++index >= 0 && index < namesAndValues.length) {
                        value = namesAndValues[index];
                    }
                    builder.append(value);
                    builder.append("\n");
                }
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }

    @Override
    public zzwe zza() {
        // Builds a new event on each call, typed from BuildFlags.isThickClient, with options taken
        // from the zzrb target, and returns the result of zzws.zzf for it.
        zzrd event = new zzrd();
        event.zze(flags.BuildFlags.isThickClient() ? zzra.TYPE_THICK : zzra.TYPE_THIN);
        zzrs options = new zzrs();
        options.zzb((zzrb) this.target);
        event.zzh(options.zzc());
        return zzws.zzf(event);
    }

    @Override
    public void setOutcome(String key, signals.Outcome outcome) {
    }

    @Override
    public void attach(Node node) {
    }

    @Override
    public int getHeight() {
        return ((core.ImageReaderHandle) this.target).getHeight();
    }

    @Override
    public Surface getSurface() {
        return ((core.ImageReaderHandle) this.target).getSurface();
    }

    /**
     * Kind 24 starts a new AtomicInteger at 0.
     */
    public DelegatingAdapter(logging.CounterKey key) {
        this.kind = 24;
        this.target = new AtomicInteger(0);
    }

    /**
     * Copies the builder's list into a new array, so later changes to the builder do not change
     * what toString prints.
     */
    public DelegatingAdapter(HeaderListBuilder builder) {
        this.kind = 16;
        ArrayList arrayList = (ArrayList) builder.namesAndValues;
        this.target = (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Kind 25 chooses the delegate by API level: 28 and up requires a non-null device and throws
     * NullPointerException otherwise, while older levels pass the handler wrapped in a
     * SelectorProvider.
     */
    public DelegatingAdapter(CameraDevice cameraDevice, Handler handler) {
        this.kind = 25;
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = new cameradevice.CameraDeviceApi28(Objects.requireNonNull(cameraDevice), null);
        } else {
            this.target = new cameradevice.CameraDeviceBase(cameraDevice, new wiring.SelectorProvider(handler, 27));
        }
    }
}
