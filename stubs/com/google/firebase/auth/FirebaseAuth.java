// Stand-in for Firebase Auth: one instance per app with its ID-token listeners; sign-in calls complete from their input, with no network.
package com.google.firebase.auth;

import appcore.AppInstance;
import auth.LinkSettings;
import auth.User;
import authinternal.AuthProvider;
import authinternal.TokenRefreshScheduler;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import mfa.AuthResultCallback;
import mfa.PhoneFactorAssertion;
import mfa.TotpFactorAssertion;

public class FirebaseAuth implements AuthProvider {
    private static final HashMap<AppInstance, FirebaseAuth> INSTANCES = new HashMap<>();

    /** ID-token listeners. */
    public final List<Runnable> idTokenListeners = new CopyOnWriteArrayList<>();
    public TokenRefreshScheduler refreshScheduler;
    public final AppInstance app;
    /** Null when unset. */
    public String tenantId, linkSetting;
    public final Calls e = new Calls();

    private FirebaseAuth(AppInstance app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance(AppInstance app) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(app, FirebaseAuth::new);
        }
    }

    /** The sign-in service's calls. */
    public static final class Calls {
        /** Second-factor sign-ins complete with the user, whose ID token has then changed. */
        public Task<Object> zza(AppInstance app, User user, PhoneFactorAssertion assertion, String token, AuthResultCallback callback) {
            callback.onSignedIn();
            return Tasks.forResult(user);
        }

        public Task<Object> zza(AppInstance app, User user, TotpFactorAssertion assertion, String token, String tenantId, AuthResultCallback callback) {
            callback.onSignedIn();
            return Tasks.forResult(user);
        }

        /** Sends the email link for the token's user; completes with the settings it used. */
        public Task<Object> zza(AppInstance app, LinkSettings settings, String token) {
            return Tasks.forResult(settings);
        }
    }
}
