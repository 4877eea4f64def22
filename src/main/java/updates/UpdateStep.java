package updates;

/** One update step: applies the wrapped transform. It runs at once, so the resumption is not kept. */
public class UpdateStep implements functions.Transform {
    private final functions.Transform transform;

    public UpdateStep(functions.Transform transform, coroutines.Resumption resumption) {
        this.transform = transform;
    }

    @Override
    public Object apply(Object value) {
        // Returns the wrapped transform's result unchanged, on the calling thread.
        return transform.apply(value);
    }
}
