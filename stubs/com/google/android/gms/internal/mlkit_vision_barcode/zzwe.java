// Stand-in for ML Kit's barcode log event: what a detector would log, never sent.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzwe {
    public final zzra clientType;
    public final zzrb options;

    public zzwe(zzra clientType, zzrb options) {
        this.clientType = clientType;
        this.options = options;
    }
}
