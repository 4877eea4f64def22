package visioninput

import android.graphics.Bitmap
import android.media.Image

/** A frame to scan: a bitmap or a YUV_420_888 image, and the clockwise turn that makes it upright. */
class InputFrame private constructor(
    val bitmap: Bitmap?,
    val image: Image?,
    val width: Int,
    val height: Int,
    val rotation: Int,
) {
    constructor(bitmap: Bitmap, rotation: Int) : this(bitmap, null, bitmap.width, bitmap.height, rotation)

    constructor(image: Image, width: Int, height: Int, rotation: Int) : this(null, image, width, height, rotation)

    /**
     * Both public constructors reach init, so no frame exists with another rotation.
     */
    init {
        checkRotation(rotation)
    }

    companion object {
        /**
         * JvmStatic lets Java call checkRotation without the Companion qualifier.
         */
        @JvmStatic
        fun checkRotation(rotation: Int) =
            require(rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270) { "Invalid rotation: $rotation" }
    }
}
