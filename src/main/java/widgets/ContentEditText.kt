package widgets

import android.content.ClipData
import android.content.Context
import android.view.ContentInfo
import android.widget.EditText

/**
 * An EditText that takes content an IME commits: each clip item's text (a content URI's text, or
 * the URI itself) goes in at the cursor. A plain TextView refuses IME content (source 2).
 */
class ContentEditText(context: Context) : EditText(context) {
    fun receiveClip(clip: ClipData) {
        for (i in 0 until clip.itemCount) {
            val item = clip.getItemAt(i)
            // A content URI that is not text (an image, say) coerces to "", so its URI goes in.
            text.insert(maxOf(selectionEnd, 0), item.coerceToText(context).ifEmpty { item.uri?.toString() ?: "" })
        }
    }

    override fun onReceiveContent(payload: ContentInfo): ContentInfo? {
        receiveClip(payload.clip)
        // Null tells the framework nothing is left for default handling.
        return null
    }
}
