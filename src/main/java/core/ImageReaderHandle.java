package core;

/** The image reader an adapter forwards to. */
public interface ImageReaderHandle extends imaging.ImageSource {
}
