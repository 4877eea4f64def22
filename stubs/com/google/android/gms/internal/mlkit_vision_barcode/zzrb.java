// Stand-in for ML Kit's barcode scanner options as logged: the formats the detector looks for.
package com.google.android.gms.internal.mlkit_vision_barcode;

public final class zzrb {
    public final java.util.List<String> formats;

    public zzrb(java.util.List<String> formats) {
        this.formats = formats;
    }
}
