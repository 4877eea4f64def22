package platform;

/** The clipboard content format a caller asks for. */
public enum ClipboardFormat {
    /**
     * This is the only format a caller can ask for.
     */
    PLAIN_TEXT
}
