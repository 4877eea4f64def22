/*
 * Keeps an IME content URI, its description and an optional link exactly as the constructor
 * receives them, and each getter returns its stored value unchanged.
 */
package legacy;

import android.content.ClipDescription;
import android.net.Uri;

/** Before API 25 there is no platform InputContentInfo: the values are held as given, no permission exists. */
public class ContentInfoBase implements imecompat.ContentInfoImpl {
    private final Uri contentUri;
    private final ClipDescription description;
    private final Uri linkUri;
    final int kind;

    public ContentInfoBase(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }

    /**
     * Left empty because before API 25 no platform permission object exists.
     */
    @Override
    public void requestPermission() {
    }

    @Override
    public Object inputContentInfo() {
        return null;
    }

    @Override
    public ClipDescription description() {
        return description;
    }

    @Override
    public Uri contentUri() {
        return contentUri;
    }

    @Override
    public Uri linkUri() {
        // May be null, since the constructor stores whatever link it is given.
        return linkUri;
    }
}
