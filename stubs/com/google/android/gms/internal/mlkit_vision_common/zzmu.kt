// Stand-in for ML Kit's input-image telemetry event: built from the frame, never sent.
package com.google.android.gms.internal.mlkit_vision_common

import android.os.SystemClock

class zzmu(
    val logger: zzms,
    val imageFormat: Int,
    val inputType: Int,
    val latencyMillis: Long,
    val height: Int,
    val width: Int,
    val byteCount: Int,
    val rotation: Int,
) {
    companion object {
        fun zza(logger: zzms, imageFormat: Int, inputType: Int, startMillis: Long, height: Int, width: Int, byteCount: Int, rotation: Int) =
            zzmu(logger, imageFormat, inputType, SystemClock.elapsedRealtime() - startMillis, height, width, byteCount, rotation)
    }
}
