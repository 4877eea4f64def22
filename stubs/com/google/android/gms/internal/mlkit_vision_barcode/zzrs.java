// Stand-in for ML Kit's barcode options log record builder.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzrs {
    private zzrb options;

    public zzrs zzb(zzrb options) {
        this.options = options;
        return this;
    }

    public zzrb zzc() {
        return options;
    }
}
