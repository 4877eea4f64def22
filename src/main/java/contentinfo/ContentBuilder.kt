package contentinfo

import android.net.Uri
import android.os.Bundle

/** Builds the payload that ViewContent.performReceiveContent hands to a view. */
interface ContentBuilder {
    fun setLinkUri(uri: Uri?)

    fun setExtras(extras: Bundle?)

    /**
     * Must match ViewContent: a ContentInfo on API 31 and up, else a ClipData.
     */
    fun build(): Any
}
