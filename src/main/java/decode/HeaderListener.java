package decode;

import android.graphics.ImageDecoder;

/** Decodes into a software bitmap, so the caller can read and copy its pixels. */
public class HeaderListener implements ImageDecoder.OnHeaderDecodedListener {
    // The header needs nothing from the decoding adapter.
    public HeaderListener(platform.bridge.DelegatingAdapter adapter) {
    }

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        // A hardware bitmap's pixels cannot be read from the CPU, so software allocation is forced
        // here.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
