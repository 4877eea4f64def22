package store;

/** A stored value: its stream of values, and an update that replaces it with a transform's result. */
public interface ValueStore {
    flow.Stream data();

    /**
     * Returns Object, so the result type is left to the implementation.
     */
    Object update(functions.Transform transform, coroutines.Resumption resumption);
}
