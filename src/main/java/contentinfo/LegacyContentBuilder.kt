package contentinfo

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

/**
 * Before API 31 a view has no content receiver, so the payload is the clip alone: the view inserts
 * its text, and the link and extras have no one to read them.
 */
class LegacyContentBuilder : ContentBuilder {
    var clip: ClipData? = null
    var source = 0

    override fun setLinkUri(uri: Uri?) {}

    override fun setExtras(extras: Bundle?) {}

    /**
     * Throws NullPointerException if clip was never set, since the payload is the clip itself.
     */
    override fun build(): Any = clip!!
}
