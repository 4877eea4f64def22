/*
 * Wraps a camera image so that it reports a given size and info in place of its own, while closing
 * it still closes the wrapped image.
 */
package core;

import android.util.Size;

/** An image reported with the given size and info; closing it closes the wrapped image. */
public class SizedImageProxy implements CameraImage {
    private final CameraImage image;
    private final Size size;
    private final info.ImageInfoHolder imageInfo;

    /**
     * Width and height come from size alone, so they can differ from the wrapped image's own.
     */
    public SizedImageProxy(CameraImage image, Size size, info.ImageInfoHolder imageInfo) {
        this.image = image;
        this.size = size;
        this.imageInfo = imageInfo;
    }

    @Override
    public int getWidth() {
        return size.getWidth();
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public info.ImageInfoHolder getImageInfo() {
        return imageInfo;
    }

    @Override
    public void close() throws Exception {
        image.close();
    }
}
