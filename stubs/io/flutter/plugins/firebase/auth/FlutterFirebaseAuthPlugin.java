// Stand-in for the Flutter auth plugin: its open event streams and the credentials it handed to Dart.
package io.flutter.plugins.firebase.auth;

import java.util.ArrayList;
import java.util.HashMap;

public class FlutterFirebaseAuthPlugin {
    public static final HashMap<Integer, Object> authCredentials = new HashMap<>();

    /** Cancels one open event stream each. */
    public final ArrayList<Runnable> streamCancellers = new ArrayList<>();

    /** Closes every open event stream. */
    public void removeEventListeners() {
        for (Runnable cancel : streamCancellers) {
            cancel.run();
        }
        streamCancellers.clear();
    }
}
