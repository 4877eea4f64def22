// Stand-in for the Firestore plugin: its database instances per app, and its event-stream handlers.
package io.flutter.plugins.firebase.firestore;

import com.google.firebase.firestore.FirebaseFirestore;
import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseFirestorePlugin {
    /** Each live instance and its app; also the lock for both. */
    public static final Map<FirebaseFirestore, PigeonFirebaseApp> instances = new HashMap<>();

    public final Map<String, Object> streamHandlers = new HashMap<>();

    /** The app's instance, created on first use. */
    public static FirebaseFirestore getFirestoreFromPigeon(PigeonFirebaseApp app) {
        synchronized (instances) {
            for (Map.Entry<FirebaseFirestore, PigeonFirebaseApp> entry : instances.entrySet()) {
                if (entry.getValue().equals(app)) {
                    return entry.getKey();
                }
            }
            FirebaseFirestore firestore = new FirebaseFirestore();
            instances.put(firestore, app);
            return firestore;
        }
    }

    /** Drops every event-stream handler, once all instances are gone. */
    public void removeEventListeners() {
        // Handlers are dropped uncancelled here; the plugin cancels each first.
        streamHandlers.clear();
    }
}
