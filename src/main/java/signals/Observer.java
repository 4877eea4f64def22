package signals;

import java.util.Collection;

/** Something registered under the keys it names. */
public interface Observer {
    /**
     * Keys may repeat, because KeyRegistry's sets absorb duplicates.
     */
    Collection<String> keys();
}
