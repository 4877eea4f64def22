package imaging;

import android.view.Surface;
import core.CameraImage;
import java.util.concurrent.Executor;

/** A reader of camera images: its format, size and surface, the images it holds, and who hears of new ones. */
public interface ImageSource {
    CameraImage acquireLatestImage();

    CameraImage acquireNextImage();

    int getImageFormat();

    int getWidth();

    int getHeight();

    int getMaxImages();

    Surface getSurface();

    /**
     * Calls for new images reach listener through executor until clearImageListener is called.
     */
    void setImageListener(ImageAvailableListener listener, Executor executor);

    void clearImageListener();

    void close();
}
