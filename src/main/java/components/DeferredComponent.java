package components;

import inject.DeferredHandler;
import inject.Provider;

/** A component provided later, once: until then delegate is EMPTY and handler waits for it. */
public class DeferredComponent {
    /**
     * Gives null, so a get() before the real provider arrives yields null.
     */
    public static final Provider EMPTY = () -> null;

    public Provider delegate = EMPTY;
    public DeferredHandler handler = provider -> { };
}
