package metadata;

import android.graphics.Rect;

/** What a capture recorded about an image: its crop (null for the whole image), its tags and its timestamp. */
public class ImageDetails {
    public final Rect cropRect;
    public final imaging.TagSet tags;
    public final long timestamp;

    /**
     * All fields are final, so the details never change after construction.
     */
    public ImageDetails(Rect cropRect, imaging.TagSet tags, long timestamp) {
        this.cropRect = cropRect;
        this.tags = tags;
        this.timestamp = timestamp;
    }
}
