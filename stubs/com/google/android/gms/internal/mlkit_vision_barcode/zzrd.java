// Stand-in for ML Kit's barcode log event builder.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzrd {
    public zzra clientType;
    public zzrb options;

    public zzrd zze(zzra clientType) {
        this.clientType = clientType;
        return this;
    }

    public zzrd zzh(zzrb options) {
        this.options = options;
        return this;
    }
}
