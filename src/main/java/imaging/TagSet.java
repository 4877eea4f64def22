package imaging;

/** The tags a capture attaches to its images. */
public final class TagSet {
    /** No tags. */
    public static final TagSet EMPTY = new TagSet();

    /**
     * Private, so EMPTY is the only instance that can ever exist.
     */
    private TagSet() {
    }
}
