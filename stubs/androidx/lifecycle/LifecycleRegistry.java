// Stand-in for androidx lifecycle's registry: handleLifecycleEvent hands the event to each observer in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.function.Consumer;

public class LifecycleRegistry {
    public final ArrayList<Consumer<Lifecycle.Event>> observers = new ArrayList<>();

    /**
     * Repeats reach observers here; the real registry ignores events that leave its state
     * unchanged.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
        for (Consumer<Lifecycle.Event> observer : observers) observer.accept(event);
    }
}
