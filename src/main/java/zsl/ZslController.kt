package zsl

import app.camera.core.ImageBuffer

/** Zero-shutter-lag capture: the latest camera images go to [imageRingBuffer], to take a picture from. */
class ZslController(val imageRingBuffer: ImageBuffer)
