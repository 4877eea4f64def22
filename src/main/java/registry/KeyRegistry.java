package registry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** Observers filed by key; one observer may sit under several keys. */
public class KeyRegistry {
    public Map<String, HashSet> entries = new HashMap<>();

    public void register(signals.Observer observer) {
        for (String key : observer.keys()) {
            // One HashSet per key, so an observer that names a key twice is filed there once.
            entries.computeIfAbsent(key, k -> new HashSet()).add(observer);
        }
    }
}
