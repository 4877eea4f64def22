package components;

import inject.Provider;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** A set of provided values: providers queue until the first get(), which resolves them all. */
public class LazyValueSet implements Provider {
    public Set<Object> values;
    public final ArrayList<Provider> providers = new ArrayList<>();

    @Override
    public synchronized Set<Object> get() {
        if (values == null) {
            // Equal values from two providers collapse into one entry.
            values = new HashSet<>();
            for (Provider provider : providers) {
                values.add(provider.get());
            }
            // Providers added after the first get() are never resolved.
            providers.clear();
        }
        return values;
    }
}
