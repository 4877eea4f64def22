package app.camera.core

import android.media.Image

/** A camera frame handed in by the caller: its media image, its rotation, and close. */
interface ImageFrame {
    val source: Source
    val imageInfo: Info

    fun close()

    fun interface Source {
        // May return null, so callers handle a frame without a media image.
        fun mediaImage(): Image?
    }

    fun interface Info {
        fun rotationDegrees(): Int
    }
}
