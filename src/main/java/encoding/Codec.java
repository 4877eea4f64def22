package encoding;

import android.util.Base64;

public final class Codec {
    public static final Codec BASE64 = new Codec();

    // Standard alphabet with padding, on one line.
    public String encode(byte[] bytes) {
        // Without NO_WRAP the output would get a line break every 76 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
