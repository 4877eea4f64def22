// Stand-in for ML Kit's telemetry event source: something that builds a log event.
package com.google.android.gms.internal.mlkit_vision_barcode;

public interface zzwo {
    zzwe zza();
}
