// Stand-in for the Flutter engine's texture registry: a surface producer over a real SurfaceTexture.
package io.flutter.view

import android.graphics.SurfaceTexture
import android.view.Surface

interface TextureRegistry {
    /** Produces the surface a texture is drawn from; setSize sizes its buffers. */
    class SurfaceProducer {
        private val texture = SurfaceTexture(0)
        val surface = Surface(texture)
        private var callback: Callback? = null

        /**
         * Stored but never invoked here; the Flutter engine calls it on cleanup.
         */
        fun setCallback(callback: Callback) {
            this.callback = callback
        }

        fun setSize(width: Int, height: Int) = texture.setDefaultBufferSize(width, height)

        /** Hears from the host about the producer's surface. */
        interface Callback {
            fun onSurfaceCleanup()
        }
    }
}
