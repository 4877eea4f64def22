// Stand-in for ML Kit's vision-common telemetry logger: names the component its events belong to.
package com.google.android.gms.internal.mlkit_vision_common

class zzms(val component: String) {
    companion object {
        fun zzb(component: String) = zzms(component)
    }
}
