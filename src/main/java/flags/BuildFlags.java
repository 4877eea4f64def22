package flags;

public final class BuildFlags {
    /** The decoder is bundled in the app (not downloaded later), so this build is a thick client. */
    public static boolean isThickClient() {
        // A constant: this build never reports itself as a thin client.
        return true;
    }
}
