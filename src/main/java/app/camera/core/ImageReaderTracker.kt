package app.camera.core

import cameraimpl.ImageSource

/**
 * Counts the images a reader announced and hands each one on to [output] once acquired;
 * [incomingCount] is the number announced but not acquired yet.
 */
class ImageReaderTracker(private val output: ImageBuffer) {
    val lock = Any()
    var incomingCount = 0

    fun imageIncoming(reader: ImageSource) {
        synchronized(lock) {
            // A null acquire returns before the decrement, so that announcement stays counted as
            // incoming.
            val image = reader.acquireNextImage() ?: return
            incomingCount--
            output.enqueue(image)
        }
    }
}
