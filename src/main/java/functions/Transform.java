package functions;

/** Turns a stored value into its replacement. */
public interface Transform {
    /**
     * The result replaces the stored value when ValueStore.update applies it.
     */
    Object apply(Object value);
}
