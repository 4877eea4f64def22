package info;

/** The capture info of an image, read from its details. */
public class ImageInfoHolder {
    /**
     * Both details and its timestamp are final, so the value read here never changes.
     */
    private final metadata.ImageDetails details;

    public ImageInfoHolder(metadata.ImageDetails details) {
        this.details = details;
    }

    public long getTimestamp() {
        return details.timestamp;
    }
}
