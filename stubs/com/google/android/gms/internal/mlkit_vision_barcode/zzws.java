// Stand-in for ML Kit's log event factory.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzws {
    public static zzwe zzf(zzrd event) {
        return new zzwe(event.clientType, event.options);
    }
}
