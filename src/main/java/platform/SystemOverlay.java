package platform;

/** A system bar that stays shown: the status bar (top) or the navigation bar (bottom). */
public enum SystemOverlay {
    /**
     * A set of these names every bar that stays shown.
     */
    TOP_OVERLAYS,
    BOTTOM_OVERLAYS
}
