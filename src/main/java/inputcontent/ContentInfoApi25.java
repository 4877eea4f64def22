/*
 * Holds IME-committed content in a platform InputContentInfo built at construction, and each
 * getter reads its value back from that object.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** From API 25 the values live in the platform's InputContentInfo, which also grants the URI permission. */
public class ContentInfoApi25 implements imecompat.ContentInfoImpl {
    private final InputContentInfo info;

    public ContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public void requestPermission() {
        info.requestPermission();
    }

    /**
     * Returns the platform object itself, where ContentInfoBase returns null because it has none.
     */
    @Override
    public Object inputContentInfo() {
        return info;
    }

    @Override
    public ClipDescription description() {
        return info.getDescription();
    }

    @Override
    public Uri contentUri() {
        return info.getContentUri();
    }

    @Override
    public Uri linkUri() {
        return info.getLinkUri();
    }
}
