package appcore;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** A named app; every lookup of one name gives the same instance. */
public class AppInstance {
    private static final HashMap<String, AppInstance> INSTANCES = new HashMap<>();

    private final String name;

    private AppInstance(String name) {
        this.name = name;
    }

    public static AppInstance getInstanceByName(String name) {
        // The lock makes lookup and insert one step, so two callers never create two instances for
        // one name.
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(name, AppInstance::new);
        }
    }

    /** Names this app's stored data; Base64 keeps any app name safe in file and key names. */
    public String persistenceKey() {
        // URL-safe, unwrapped and unpadded, so the key holds no slash, plus, equals sign or line
        // break.
        return Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
