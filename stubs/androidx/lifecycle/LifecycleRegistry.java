// Stand-in for androidx lifecycle's registry: e(event) hands the event to each observer in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.function.Consumer;

public class LifecycleRegistry {
    public final ArrayList<Consumer<n_2>> observers = new ArrayList<>();

    public void e(n_2 event) {
        for (Consumer<n_2> observer : observers) observer.accept(event);
    }
}
