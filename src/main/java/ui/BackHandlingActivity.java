package ui;

import android.app.Activity;

/** An activity that can host fragments; back presses go to its dispatcher's onBackPressed. */
public interface BackHandlingActivity {
    /**
     * The activity whose onBackPressed receives this host's back presses.
     */
    Activity getBackDispatcher();
}
