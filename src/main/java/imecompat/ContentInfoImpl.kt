package imecompat

import android.content.ClipDescription
import android.net.Uri

/** Content an IME commits: a content URI, its description and an optional link. */
interface ContentInfoImpl {
    /** Asks for temporary read permission on the content URI. */
    fun requestPermission()

    /** The platform InputContentInfo, or null before API 25. */
    fun inputContentInfo(): Any?

    fun description(): ClipDescription

    fun contentUri(): Uri

    /**
     * Null when no link was given; contentUri and description have non-null types.
     */
    fun linkUri(): Uri?
}
