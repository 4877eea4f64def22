package wiring;

/** Provides the instance it holds; kind names the role (27: the Handler for camera callbacks). */
public class SelectorProvider {
    private final Object target;

    /**
     * kind is not stored; get always returns the same target.
     */
    public SelectorProvider(Object target, int kind) {
        this.target = target;
    }

    public Object get() {
        return target;
    }
}
