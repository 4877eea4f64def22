package contentinfo

import android.content.ClipData
import android.os.Build
import android.view.ContentInfo
import widgets.ContentEditText

object ViewContent {
    /** Gives the payload to the view; returns the part it did not take, null when it took all. */
    @JvmStatic
    fun performReceiveContent(view: ContentEditText, payload: Any): Any? {
        if (Build.VERSION.SDK_INT >= 31) {
            return view.performReceiveContent(payload as ContentInfo)
        }
        // Before API 31 the whole clip is inserted, so nothing is left over and null is returned.
        view.receiveClip(payload as ClipData)
        return null
    }
}
