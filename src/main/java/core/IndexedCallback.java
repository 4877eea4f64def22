package core;

import imaging.ImageAvailableListener;
import imaging.ImageSource;

/**
 * A callback bound to two objects; kind names the role. Kind 6: target is an adapter over a
 * reader, argument the listener that hears of the reader's images.
 */
public class IndexedCallback implements ImageAvailableListener {
    private final int kind;
    private final Object target;
    private final Object argument;

    public IndexedCallback(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Acts as kind 6 whatever kind is: argument must be an ImageAvailableListener and target an
     * ImageSource, or the casts throw ClassCastException.
     */
    @Override
    public void onImageAvailable(ImageSource reader) {
        // The listener is given the adapter, not the raw reader, so the images it acquires come wrapped.
        ((ImageAvailableListener) argument).onImageAvailable((ImageSource) target);
    }
}
