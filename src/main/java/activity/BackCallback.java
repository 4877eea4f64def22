package activity;

/** A fragment's own back handler; it takes back presses only while enabled. */
public class BackCallback {
    /**
     * Read at each back press; while false, this handler takes none.
     */
    public boolean enabled;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
