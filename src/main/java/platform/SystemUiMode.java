package platform;

/** How the system bars hide; EDGE_TO_EDGE keeps them shown over the app's content. */
public enum SystemUiMode {
    /**
     * Only EDGE_TO_EDGE keeps the bars shown; the other three hide them.
     */
    LEAN_BACK,
    IMMERSIVE,
    IMMERSIVE_STICKY,
    EDGE_TO_EDGE
}
