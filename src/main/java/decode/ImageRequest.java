package decode;

/** A caller's decode request; decodeBitmap decodes the whole image at its own size and reads nothing from it. */
public interface ImageRequest {
}
