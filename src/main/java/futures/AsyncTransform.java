package futures;

/** Turns an input into a pending result. */
public interface AsyncTransform {
    /**
     * The returned result may still be pending when this method returns.
     */
    concurrent.PendingResult apply(Object input);
}
