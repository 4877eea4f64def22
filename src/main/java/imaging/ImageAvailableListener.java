package imaging;

/** Hears that a reader has a new image to acquire. */
public interface ImageAvailableListener {
    /**
     * The reader is passed in, so one listener can tell several readers apart.
     */
    void onImageAvailable(ImageSource reader);
}
