package builders

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import contentinfo.ContentBuilder

/** From API 31 the payload is the platform's ContentInfo; source 2 marks content from an IME. */
class PlatformContentBuilder(clip: ClipData, source: Int) : ContentBuilder {
    /**
     * ContentInfo exists only from API 31, so this builder is only built there.
     */
    private val builder = ContentInfo.Builder(clip, source)

    override fun setLinkUri(uri: Uri?) {
        builder.setLinkUri(uri)
    }

    override fun setExtras(extras: Bundle?) {
        builder.setExtras(extras)
    }

    /**
     * Returns a ContentInfo typed as Any, so callers cast it.
     */
    override fun build(): Any = builder.build()
}
