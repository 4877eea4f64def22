package embedding;

import activity.BackCallback;
import android.os.Bundle;
import ui.BackHandlingActivity;

/** Hosts the platform views inside an activity; hostActivity is null while it is detached. */
public class HostFragment {
    public Bundle arguments;
    public BackCallback backCallback;
    /**
     * Final: set once, so the fragment never switches activities, and null stays null.
     */
    private final BackHandlingActivity hostActivity;

    public HostFragment(BackHandlingActivity hostActivity, Bundle arguments, BackCallback backCallback) {
        this.hostActivity = hostActivity;
        this.arguments = arguments;
        this.backCallback = backCallback;
    }

    /**
     * May return null; check before use.
     */
    public BackHandlingActivity getHostActivity() {
        return hostActivity;
    }
}
