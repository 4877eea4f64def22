package core;

/** A camera image; closing it gives its buffer back to the reader. */
public interface CameraImage extends AutoCloseable {
    /**
     * Wrappers may report a size other than the underlying image's.
     */
    int getWidth();

    int getHeight();

    info.ImageInfoHolder getImageInfo();
}
