package support;

import java.util.Collection;
import java.util.List;

/** Counting, leveled events with listeners and observers looked up by key. */
public interface EventSink {
    void increment();

    void reset();

    void start();

    void setLevel(int value);

    void setFlags(int value);

    /**
     * Raw Collection: elements are untyped, so callers cast what they read.
     */
    Collection values();

    void addListener(signals.Listener listener);

    void removeListener(signals.Listener listener);

    void register(signals.Observer observer);

    List lookup(String key);
}
